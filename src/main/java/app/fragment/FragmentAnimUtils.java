package app.fragment;

import com.brivanix.kuaiya.recorder.R;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanix.kuaiya.ws.base.device.DeviceUtils;
import app.layout.FeatureFlags;

public class FragmentAnimUtils {

    /**
     * Type values 4, 5 and 6 pick an enter/exit animation pair; 7 or any other value hides the
     * fragment with no custom animation.
     */
    public static void hideWithAnim(FragmentManager manager, Fragment fragment, int type) {

        if (manager == null) {
            return;
        }
        if (fragment == null) {
            return;
        }

        // A fragment that fails isActive is left untouched, so hiding only applies to one already
        // added and visible.
        if (!isActive(fragment)) {
            return;
        }

        try {
            FragmentTransaction rt = manager.beginTransaction();

            // Low-RAM devices always fall through to the no-animation path by forcing the type to
            // 7.
            if (DeviceUtils.isLowRamDevice(fragment.getContext())) {
                // skip animation
                type = 7;
            }

            if (type == 4) {
                // Horizontal slide direction flips under right-to-left layouts.
                if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                    rt.setCustomAnimations(R.anim.comm_left_in, R.anim.comm_left_out);
                } else {
                    rt.setCustomAnimations(R.anim.comm_right_in, R.anim.comm_right_out);
                }
            } else if (type == 5) {
                rt.setCustomAnimations(R.anim.comm_bottom_in_throw, R.anim.comm_bottom_out_throw);
            } else if (type == 6) {
                rt.setCustomAnimations(R.anim.comm_rightbottom_in_throw, R.anim.comm_rightbottom_out_throw);
            }
            rt.hide(fragment);

            // Any exception or Error from building or committing the transaction is printed and
            // swallowed, so callers get no failure signal.
            rt.commitAllowingStateLoss();
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isInvalid(Fragment f) {
        return f == null || f.isDetached() || f.isRemoving();
    }

    public static boolean isActive(Fragment f) {
        return f != null && f.isVisible();
    }

    /**
     * Synchronized on the class, shared with addFragmentWithTag, so concurrent callers build
     * transactions one at a time.
     */
    public static synchronized void addFragment(FragmentManager manager, int id, Fragment fragment, int type) {
        addFragmentWithTag(manager, id, fragment, type, null);
    }

    /**
     * Type values 0, 1 and 2 pick an animation pair; 3 or any other value adds with no custom
     * animation.
     */
    public static synchronized void addFragmentWithTag(FragmentManager manager, int id, Fragment fragment, int type, String tag) {
        if (manager == null) {
            return;
        }
        if (fragment == null) {
            return;
        }

        try {
            FragmentTransaction rt = manager.beginTransaction();

            // Low-RAM devices always skip animation by forcing the type to 3.
            if (DeviceUtils.isLowRamDevice(fragment.getContext())) {
                // skip animation
                type = 3;
            }

            if (type == 0) {
                if (FeatureFlags.FeatureFlagsImpl.isRtl()) {
                    rt.setCustomAnimations(R.anim.comm_left_in, R.anim.comm_left_out);
                } else {
                    rt.setCustomAnimations(R.anim.comm_right_in, R.anim.comm_right_out);
                }
            } else if (type == 1) {
                rt.setCustomAnimations(R.anim.comm_bottom_in_throw, R.anim.comm_bottom_out_throw);
            } else if (type == 2) {
                rt.setCustomAnimations(R.anim.comm_rightbottom_in_throw, R.anim.comm_rightbottom_out_throw);
            }
            // The fragment is added only if the check on it fails and the container id is
            // positive; otherwise only the show step runs, so an already-added fragment is not
            // added twice.
            if (!fragment.isAdded() && id > 0) {
                // Null and empty tags both take the untagged add.
                if (TextUtils.isEmpty(tag)) {
                    rt.add(id, fragment);
                } else {
                    rt.add(id, fragment, tag);
                }
            }

            rt.show(fragment);
            rt.commitAllowingStateLoss();
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }
}
