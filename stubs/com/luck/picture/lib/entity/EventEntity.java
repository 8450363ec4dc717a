// Stand-in for PictureSelector 2.0.x (not served): an event between the picker screens.
package com.luck.picture.lib.entity;

import java.util.List;

public class EventEntity {
    public int what;
    public int position;
    public List<LocalMedia> medias;
}
