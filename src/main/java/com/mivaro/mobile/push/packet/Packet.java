/*
 * Models one protocol message as a protocol name, a version, a header and a body, and turns it
 * into JSON text. toJsonString places the header's and body's own JSON directly into the template
 * without quotes, so both must be set and the body string must already be valid JSON. nextId gives
 * message ids that stay unique within the process.
 */
package com.mivaro.mobile.push.packet;

import com.mivaro.mobile.push.Jsonable;
import com.mivaro.mobile.util.StringUtil;

public class Packet implements Jsonable {
    public final String protocol;
    public final String version;

    /**
     * Computed once per class load: five random characters plus the current time in milliseconds
     * and a dash, so ids from different runs are unlikely to collide.
     */
    private static String prefix = StringUtil.randomString(5) + System.currentTimeMillis() + "-";
    private static long id = 0;
    private static final String TEMPLATE = "{\"protocol\":\"%s\",\"version\":\"%s\",\"header\":%s,\"body\":%s}";

    private Header mHeader;
    private Body mBody;

    public Packet(String protocol, String version) {
        this.protocol = protocol;
        this.version = version;
    }

    public static synchronized String nextId() {
        // Synchronized so that concurrent callers never get the same counter value; successive
        // calls return prefix + "0", prefix + "1", and so on.
        return prefix + (id++);
    }

    @Override
    public String toJsonString() {
        return String.format(TEMPLATE, protocol, version, mHeader.toJsonString(), mBody.toJsonString());
    }

    /**
     * Returns the header of the packet.
     */
    public Header getHeader() {
        return mHeader;
    }

    public void setHeader(Header mHeader) {
        this.mHeader = mHeader;
    }

    public abstract static class Body implements Jsonable {
        @Override
        public String toJsonString() {
            // The base body gives null, which String.format writes as the bare text null in the
            // packet.
            return null;
        }
    }

    public static class JsonStringBody extends Body {

        private String plain;

        public JsonStringBody(String json) {
            this.plain = json;
        }

        @Override
        public String toJsonString() {
            return plain;
        }
    }

    public Body getBody() {
        return mBody;
    }

    public void setBody(Body mBody) {
        this.mBody = mBody;
    }

    public static class Header implements Jsonable {
        private static final String TEMPLATE = "{\"id\":\"%s\",\"from\":\"%s\",\"to\":\"%s\",\"opCode\":\"%s\"}";
        public String id;
        public String from = PacketGenerator.PACKET_FROM;
        public String to = PacketGenerator.PACKET_TO;

        public String opCode;

        @Override
        public String toJsonString() {
            // Each value is quoted, so a field left null is written as the string "null".
            return String.format(TEMPLATE, id, from, to, opCode);
        }
    }
}
