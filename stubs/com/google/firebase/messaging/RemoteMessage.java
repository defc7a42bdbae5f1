// Stand-in for com.google.firebase.messaging.RemoteMessage (not served by any registry): a push
// message's data map and its id.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String messageId;

    /** Host side: a message with this data; a null id gets a fresh one, as every delivered message has one. */
    public RemoteMessage(Map<String, String> data, String messageId) {
        this.data = Collections.unmodifiableMap(data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data));
        this.messageId = messageId != null ? messageId : UUID.randomUUID().toString();
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }
}
