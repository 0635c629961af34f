package com.adobe.creativesdk.aviary.internal.filters;

/**
 * Stand-in for the Adobe Creative SDK's editor tool list: only the tool names the app passes to
 * AdobeImageIntent.Builder.withToolList; there is no editor here to load them.
 */
public class ToolLoaderFactory {

    private ToolLoaderFactory() {
    }

    public enum Tools {
        BLEMISH, CROP, DRAW, EFFECTS, ENHANCE, FOCUS, FRAMES, LIGHTING, MEME, ORIENTATION, REDEYE,
        SHARPNESS, WHITEN
    }
}
