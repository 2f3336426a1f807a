package component;

import android.content.ComponentName;

/** A context that names its own component; AppUtils.findComponentName asks it before searching for an Activity. */
public interface ComponentProvider {
    ComponentName getComponentName();
}
