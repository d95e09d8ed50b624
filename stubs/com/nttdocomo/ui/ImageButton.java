// Stand-in for the DoJa phone (see README): an image button on a Panel, pressed with the select
// key. Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.ui;

public class ImageButton extends Component {

    public ImageButton() {
    }

    public void setImage(Image image) {
        this.image = image;
        Device.refresh();
    }
}
