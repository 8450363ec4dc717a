// Stand-in for PictureSelector 2.0.x (not served): the thread an RxBus event method runs on.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    MAIN
}
