package dispositivo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evvotec.lafabrica.MainActivity;
import com.evvotec.lafabrica.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import servidor.Servidor;

/**
 * Stand-in for the phone (Robolectric is the app's host here): starts the stand-in server, launches
 * the app from its launcher activity, opens the activity it starts, lets it load and writes a PNG of
 * the screen to target/arranque.png. Run with: mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Servidor servidor = new Servidor(Clock.systemDefaultZone(), Paths.get("target/pedidos.jsonl"));
        servidor.iniciar();
        ShadowChoreographer.setPaused(true);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Intent siguiente = null;
            // The looper's clock goes on with real time, so the splash's delayed checks run.
            while (siguiente == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                siguiente = shadowOf(splash).getNextStartedActivity();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/arranque.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Pantalla: " + png.getAbsolutePath());
        } finally {
            servidor.detener();
        }
    }
}
