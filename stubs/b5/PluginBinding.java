// Stand-in for a plugin's binding that holds its event channel.
package b5;

import io.flutter.plugin.common.EventChannel;

public class PluginBinding {
    public EventChannel eventChannel;

    public PluginBinding(EventChannel eventChannel) {
        this.eventChannel = eventChannel;
    }
}
