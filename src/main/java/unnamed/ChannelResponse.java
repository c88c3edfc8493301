/*
 * Gson-mapped shape of the channels reply: a list of channels, each with an id and a name.
 */
package unnamed;

import java.util.List;

public class ChannelResponse {
    public List<Channel> list;

    public static class Channel {
        public String id, name;
    }
}
