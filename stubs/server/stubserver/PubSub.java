/*
 * Stand-in for PubNub's network (pubsub.pubnub.com), part of the replacement server: the v2
 * subscribe long-poll that the PubNub 3.7.10 SDK uses.
 *   GET /v2/subscribe/<subkey>/<channel[,channel]>/0?tt=<T>   tt=0 answers at once with the current
 *       timetoken; otherwise the messages published after T, or, when there are none, waits up to
 *       stub.poll.ms (default 2000 ms) and answers with none:
 *       {"t":{"t":"<timetoken>","r":1},"m":[{"c":"<channel>","d":{...message...}}]}
 * Each channel keeps its messages with increasing timetokens. The back end publishes trip events
 * on the passenger's channel, named by channel(user_id) = "passenger_<user_id>".
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PubSub {

    /** The passenger channel convention, in one place. */
    public static final String CHANNEL_PREFIX = "passenger_";

    private static final Object LOCK = new Object();
    private static long clock = System.currentTimeMillis() * 10000L;   // PubNub-style timetokens
    private static final Map<String, List<Message>> QUEUES = new HashMap<>();
    private static final Set<String> POLLED = new HashSet<>();   // channels polled with a timetoken since reset

    private PubSub() {
    }

    private record Message(long tt, String channel, Object data) {
    }

    public static String channel(String userId) {
        return CHANNEL_PREFIX + userId;
    }

    /** Queues a message on a channel and wakes its subscribers; returns its timetoken. */
    public static long publish(String channel, Object message) {
        synchronized (LOCK) {
            long tt = ++clock;
            QUEUES.computeIfAbsent(channel, c -> new ArrayList<>()).add(new Message(tt, channel, message));
            LOCK.notifyAll();
            return tt;
        }
    }

    /** Whether a subscriber has polled the channel with a timetoken since the last reset (it then gets every later message). */
    public static boolean listening(String channel) {
        synchronized (LOCK) {
            return POLLED.contains(channel);
        }
    }

    /** Forgets every queued message and poll (timetokens keep increasing). */
    public static void reset() {
        synchronized (LOCK) {
            QUEUES.clear();
            POLLED.clear();
            LOCK.notifyAll();
        }
    }

    static StubServer.Reply handle(String path, Map<String, String> q) throws InterruptedException {
        List<String> seg = new ArrayList<>();
        for (String s : path.substring(1).split("/", -1)) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        // The subscribe key in seg.get(2) is never checked, so any key is served, whereas PubNub
        // rejects an unknown one.
        if (seg.size() >= 4 && seg.get(0).equals("v2") && seg.get(1).equals("subscribe"))
            return StubServer.Reply.json(subscribe(Arrays.asList(seg.get(3).split(",")), q.getOrDefault("tt", "0")));
        return null;
    }

    /** One subscribe call: the messages after timetoken tt on the channels, long-polling if none. */
    static Map<String, Object> subscribe(List<String> channels, String ttParam) throws InterruptedException {
        long tt;
        try {
            tt = Long.parseLong(ttParam);
        } catch (NumberFormatException e) {
            tt = 0;
        }
        List<Message> found = new ArrayList<>();
        long next;
        synchronized (LOCK) {
            if (tt > clock) clock = tt;   // a timetoken from an earlier run: keep new ones above it
            if (tt != 0) {
                POLLED.addAll(channels);
                long deadline = System.currentTimeMillis() + Long.getLong("stub.poll.ms", 2000L);
                while (true) {
                    for (String c : channels)
                        for (Message m : QUEUES.getOrDefault(c, List.of()))
                            if (m.tt > tt) found.add(m);
                    long left = deadline - System.currentTimeMillis();
                    if (!found.isEmpty() || left <= 0) break;
                    LOCK.wait(left);
                }
            }
            found.sort((a, b) -> Long.compare(a.tt, b.tt));
            next = found.isEmpty() ? clock : found.get(found.size() - 1).tt;
        }
        List<Object> m = new ArrayList<>();
        for (Message msg : found) {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("c", msg.channel);
            envelope.put("d", msg.data);
            m.add(envelope);
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("t", String.valueOf(next));
        t.put("r", 1);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("t", t);
        reply.put("m", m);
        return reply;
    }
}
