/*
 * Reads and writes posture and display features on sidecar objects. Direct field access is tried
 * first, and reflective getters and setters are used when the field is absent at run time. When
 * the reflective path fails, the result is a neutral default: posture 0, an empty feature list, or
 * no change.
 */
package unnamed;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

public abstract class SidecarCompat
{
    public static int getDevicePosture(SidecarDeviceState state)
    {
        state.getClass();
        try
        {
            // A field missing at run time surfaces as NoSuchFieldError on this access, which is
            // what switches to the reflective path.
            return state.posture;
        }
        catch(NoSuchFieldError error)
        {
            // Older sidecar versions expose the posture through accessor methods only
            try
            {
                Object posture = SidecarDeviceState.class.getMethod("getPosture", new Class[0]).invoke(state, new Object[0]);
                posture.getClass();
                return (Integer)posture;
            }
            catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
            {
                return 0;
            }
        }
    }

    public static int getClampedPosture(SidecarDeviceState state)
    {
        state.getClass();
        int i = getDevicePosture(state);
        // Values outside 0 to 4 become 0; for example, 3 stays 3, while 7 or -1 become 0.
        if(i >= 0 && i <= 4)
            return i;
        else
            return 0;
    }

    public static void setDevicePosture(SidecarDeviceState state, int posture)
    {
        try
        {
            state.posture = posture;
        }
        catch(NoSuchFieldError error)
        {
            try
            {
                // If neither the field nor setPosture is available, the posture is left unchanged
                // and no error is raised.
                SidecarDeviceState.class.getMethod("setPosture", new Class[] {
                    Integer.TYPE
                }).invoke(state, new Object[] {
                    Integer.valueOf(posture)
                });
            }
            catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException e) { }
        }
    }

    public static List getDisplayFeatures(SidecarWindowLayoutInfo info)
    {
        info.getClass();
        List displayFeatures;
        try
        {
            displayFeatures = info.displayFeatures;
        }
        catch(NoSuchFieldError error)
        {
            try
            {
                Object features = SidecarWindowLayoutInfo.class.getMethod("getDisplayFeatures", new Class[0]).invoke(info, new Object[0]);
                features.getClass();
                return (List)features;
            }
            catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
            {
                return Collections.emptyList();
            }
        }
        // A null field value is also mapped to the empty list, so the field path never returns
        // null.
        if(displayFeatures != null)
            return displayFeatures;
        return Collections.emptyList();
    }
}
