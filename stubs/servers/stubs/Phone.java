package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone the app runs on (not part of the app): what a phone has before the app
 * starts, set up for the Robolectric application of the run (the start command and the tests'
 * session helper): a default notification sound (the IM notification plays it), mounted external
 * storage (chat images are saved there), and the app's own services served to bindService as
 * Android binds them: created at the first bind, their onBind binder handed to the connection.
 */
public final class Phone {

    private static final List<Bound> BOUND = new ArrayList<>();
    private static Application prepared;

    private Phone() {
    }

    /** Prepares the phone for the application now running (once per application). */
    public static synchronized void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == prepared) {
            return;
        }
        end(); // the services of an earlier process ended with it
        BOUND.clear();
        prepared = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Bound bound = new Bound(Class.forName(info.name).asSubclass(Service.class));
            BOUND.add(bound);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), bound);
        }
    }

    /** The services the app asked to stop end (unbound too, as the app's stop does); a later bind creates them again. */
    public static synchronized void stopped() {
        Intent stop;
        while ((stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            for (Bound bound : BOUND) {
                if (bound.type.getName().equals(stop.getComponent().getClassName())) {
                    bound.destroy();
                }
            }
        }
    }

    /** Every running service of the app ends, as when its process ends. */
    public static synchronized void end() {
        for (Bound bound : BOUND) {
            bound.destroy();
        }
    }

    /** A service's binding: the service is created at the first bind and hands its onBind binder. */
    private static final class Bound extends Binder {
        final Class<? extends Service> type;
        private ServiceController<? extends Service> service;
        private IBinder binder;

        Bound(Class<? extends Service> type) {
            this.type = type;
        }

        @Override
        public synchronized IInterface queryLocalInterface(String descriptor) {
            if (service == null) {
                service = Robolectric.buildService(type).create();
                binder = service.get().onBind(new Intent(service.get(), type));
            }
            return binder == null ? null : binder.queryLocalInterface(descriptor);
        }

        synchronized void destroy() {
            if (service != null) {
                service.destroy();
                service = null;
                binder = null;
            }
        }
    }
}
