// Stand-in for a plugin's binding that holds its event channel.
package b5;

public class PluginBinding {
    public j5.b_2 eventChannel;

    public PluginBinding(j5.b_2 eventChannel) {
        this.eventChannel = eventChannel;
    }
}
