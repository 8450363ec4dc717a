package com.torsarix.spreaditapp.widget.qrcode.core;

import com.torsarix.spreaditapp.util.DimenUtil;

/**
 * The dp conversions of DimenUtil under the name the scanner code imports.
 */
public class DensityUtil extends DimenUtil {
}
