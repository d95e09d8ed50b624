// Stand-in for the DoJa phone (see README): images decoded with javax.imageio; sounds are kept
// but never played. Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class MediaManager {

    private MediaManager() {
    }

    public static MediaImage getImage(final byte[] data) {
        return new MediaImage() {
            private Image image;

            public void use() throws IOException {
                BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data));
                if (null == decoded) {
                    throw new IOException("not an image");
                }
                image = new Image(decoded) { };
            }

            public Image getImage() {
                return image;
            }

            public void dispose() {
                image = null;
            }
        };
    }

    public static MediaSound getSound(byte[] data) {
        return new MediaSound() {
            public void use() {
            }

            public void dispose() {
            }
        };
    }
}
