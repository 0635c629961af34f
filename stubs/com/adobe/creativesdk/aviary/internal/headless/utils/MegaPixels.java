package com.adobe.creativesdk.aviary.internal.headless.utils;

/**
 * Stand-in for the Adobe Creative SDK's output sizes: only the size the app passes to
 * AdobeImageIntent.Builder.withOutputSize.
 */
public enum MegaPixels {
    Mp5
}
