/*
 * Checks under Robolectric, with native graphics so that drawables and fonts really decode, that
 * the launcher entry and every generated resource work. The first test follows a launch: the
 * manifest theme shows the launcher background while starting, then MainActivity switches to
 * AppTheme. The second test walks every nested class of R by reflection, maps each field's id back
 * to its name and loads it according to its kind. Both tests share one application Context and its
 * Resources.
 */
package com.bradarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.fonts.Font;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  /**
   * Returns the attribute's resource id, or 0 when the theme leaves it unset or it is not a
   * reference.
   */
  private int attr(Resources.Theme theme, int attr) {
    return theme.obtainStyledAttributes(new int[] {attr}).getResourceId(0, 0);
  }

  @Test
  public void launcherStartsSplashThenAppTheme() throws Exception {
    var pm = context.getPackageManager();
    var launch = pm.getLaunchIntentForPackage(context.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    var splash = res.newTheme();
    // The manifest theme of the launch component is what the window shows before onCreate runs.
    splash.applyStyle(pm.getActivityInfo(launch.getComponent(), 0).theme, true);
    assertEquals(R.drawable.ic_launcher_background, attr(splash, android.R.attr.windowBackground));
    var activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertEquals(R.color.colorPrimary, attr(activity.getTheme(), android.R.attr.colorPrimary));
    assertEquals(R.drawable.rn_edit_text_material, attr(activity.getTheme(), android.R.attr.editTextBackground));
    assertEquals("Bradarix", activity.getApplicationInfo().loadLabel(pm).toString());
    assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
  }

  @Test
  public void everyFieldOfRResolvesAndLoads() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      String kind = type.getSimpleName();
      for (Field field : type.getDeclaredFields()) {
        int id = field.getInt(null);
        // Style fields hold underscores where the resource name has dots, so field a_b matches
        // style/a.b.
        String name = kind.equals("style") ? field.getName().replace('_', '.') : field.getName();
        // A resource name reads package:type/name, so the second part is compared.
        assertEquals(kind + "/" + name, res.getResourceName(id).split(":")[1]);
        switch (kind) {
          case "color": res.getColor(id, null); break;
          case "style": res.newTheme().applyStyle(id, true); break;
          case "drawable": case "mipmap": res.getDrawable(id, null); break;
          case "raw":
            byte[] data = res.openRawResource(id).readAllBytes();
            // The keep file is XML, not a font, so it is only searched for its keep rule; every
            // other raw file must build as a font from a direct buffer.
            if (id == R.raw.keep) assertTrue(new String(data).contains("tools:keep"));
            else new Font.Builder(ByteBuffer.allocateDirect(data.length).put(data)).build();
        }
      }
    }
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("automatic", res.getString(R.string.expo_system_ui_user_interface_style));
  }
}
