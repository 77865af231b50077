package app.paint;

import android.content.Context;

/** The program that shows a picture texture (the finished art) as it is. */
public class OriginalRenderer extends ShaderProgram {

    public OriginalRenderer(Context context, PaintSession session) {
        super(context, session, FULL_TEXCOORDS);
    }

    public void initShader() {
        super.linkProgram(null, LineRenderer.TEXTURE_FSH);
    }
}
