// Stand-in for the DoJa phone (see README): an image on a Panel, written from the game's calls.
// Not the DoJa runtime.
package com.nttdocomo.ui;

public class ImageLabel extends Component {

    public ImageLabel() {
    }

    public ImageLabel(Image image) {
        this.image = image;
    }

    public void setImage(Image image) {
        this.image = image;
        Device.refresh();
    }
}
