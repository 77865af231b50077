package messages;

/**
 * Posted when a picture of a story is finished: the picture (channel), the story (key) and the
 * picture's place in the story (value). MainNavActivity marks the source done.
 */
public class ChannelMessage {

    private final int channel;
    private final int key;
    private final int value;

    public ChannelMessage(int channel, int key, int value) {
        this.channel = channel;
        this.key = key;
        this.value = value;
    }

    public int getChannel() {
        return channel;
    }

    public int getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
