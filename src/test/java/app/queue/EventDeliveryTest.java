package app.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.data.TaskRegistry;
import app.events.core.IntNotifier;
import app.events.toggle.ToggleNotifier;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notifiers hand each event to every registered listener until their registry cancels. */
@RunWith(RobolectricTestRunner.class)
public class EventDeliveryTest {

    @Test
    public void deliversToEveryListenerUntilCancelled() {
        final List<String> got = new ArrayList<>();
        TaskRegistry a = new TaskRegistry();
        TaskRegistry b = new TaskRegistry();
        IntNotifier notifier = IntNotifier.getInstance();
        a.register(notifier, value -> got.add("a" + value));
        b.register(notifier, value -> got.add("b" + value));
        IntNotifier.getInstance().notifyInt(1);
        a.cancelAll();
        IntNotifier.getInstance().notifyInt(2);
        assertEquals(List.of("a1", "b1", "b2"), got);

        // the last listener leaving drops the singleton; later events reach no one
        b.cancelAll();
        assertNotSame(notifier, IntNotifier.getInstance());
        notifier.notifyInt(3);
        assertEquals(3, got.size());
    }

    @Test
    public void mainThreadNotifierDeliversOnTheMainLooper() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        TaskRegistry registry = new TaskRegistry();
        registry.register(ToggleNotifier.getInstance(), new ToggleNotifier.ToggleListener() {
            @Override
            public void onEnabled(boolean enabled) {
                threads.add(Thread.currentThread());
            }
        });
        Thread worker = new Thread(() -> ToggleNotifier.getInstance().notifyEnabled(true));
        worker.start();
        worker.join();
        assertEquals(0, threads.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, threads.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        registry.cancelAll();
    }
}
