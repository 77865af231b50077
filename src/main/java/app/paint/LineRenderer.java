package app.paint;

import android.content.Context;

/** The program that shows the line art texture. */
public class LineRenderer extends ShaderProgram {
    static final String TEXTURE_FSH = "precision mediump float;\nvarying vec2 aCoordinate;\nuniform sampler2D fTexture;\nvoid main() {\ngl_FragColor = texture2D(fTexture, aCoordinate);\n}";

    public LineRenderer(Context context, PaintSession session) {
        super(context, session, FULL_TEXCOORDS);
    }

    public void initShader() {
        super.linkProgram(null, TEXTURE_FSH);
    }
}
