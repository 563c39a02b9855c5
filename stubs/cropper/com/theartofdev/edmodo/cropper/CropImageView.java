// Stand-in replacement for the unavailable image cropper library: only what the app calls.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
