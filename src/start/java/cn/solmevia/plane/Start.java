/*
 * Boots the app's launcher screen in Robolectric against the shared test server and follows each
 * screen that finishes itself to the one it started. It then prints the final screen's visible
 * texts and saves a PNG of it. open gives each screen seven simulated seconds before the next
 * step.
 */
package cn.solmevia.plane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 启动：在Robolectric里像Android那样运行应用，连到stubs/里的服务器，打印到达的界面和它显示的文字，并截图到target/start.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("服务器: " + TestServer.start());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        // 跟着应用自己打开的界面走，直到停在一个界面上
        while (screen.isFinishing() && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            screen = open(intent);
        }
        StringBuilder texts = new StringBuilder();
        View root = screen.getWindow().getDecorView().getRootView();
        collect(root, texts);
        System.out.println("到达界面: " + screen.getClass().getSimpleName() + "\n显示的文字:" + texts);
        // The bitmap takes the root view's laid-out size, and root.draw paints the whole window
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * 打开一个界面，让它跑7秒（闪屏500毫秒渐显加5秒等待），其间等服务器的回复
     */
    private Activity open(Intent intent) throws Exception {
        // setup creates, starts and resumes the screen named by the intent's component, passing
        // the intent along.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestServer.idleFor(7000);
        return activity;
    }

    private void collect(View view, StringBuilder texts) {
        // Views that are invisible or gone are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are recorded, in tree order; this includes buttons
        // and edit fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
