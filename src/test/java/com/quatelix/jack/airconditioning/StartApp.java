package com.quatelix.jack.airconditioning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.cloud.CloudServer;

/**
 * The start (README): the cloud stand-in on a free localhost port with het.host pointed at it, then the app
 * as Android would start it, under Robolectric: App is created from the manifest, the manifest's launcher
 * activity opens (and the screen it hands on to, if any), and the screen's window is drawn to
 * target/start/&lt;Screen&gt;.png. Prints the stand-in's address and the screen that is up.
 * Run by `mvn test -Dtest=StartApp`; with -Dstart.signedIn=true the stand-in's account, with one air
 * conditioner bound, is signed in once first, so the start finds the stored login.
 * Not part of the test run: surefire's default includes pick classes by a Test name, and this one has none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static CloudServer cloud;

    /** Before Robolectric creates App, which reads the host setting. */
    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.signedIn")) {
            cloud.bindDevice(CloudServer.ACCOUNT, ApiConstant.getProductId(), "Living room");
            TestSupport.signIn();
            // the sign-in's screens are done: the start begins anew from the launcher
            shadowOf(app).clearNextStartedActivities();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen;
        do {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } while (screen.isFinishing() && (intent = shadowOf(app).getNextStartedActivity()) != null);
        String name = screen.getClass().getSimpleName();
        System.out.println("Cloud stand-in listening at " + cloud.url() + " (het.host)");
        if (screen instanceof MainActivity) {
            TestSupport.waitFor(() -> !HetDeviceManager.getInstance().getDevices().isEmpty());
            for (DeviceModel d : HetDeviceManager.getInstance().getDevices()) {
                System.out.println("Bound device: " + d.getDeviceName() + " (" + d.getDeviceId() + ")");
            }
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen up: " + screen.getClass().getName() + ", drawn to " + png.getPath());
    }
}
