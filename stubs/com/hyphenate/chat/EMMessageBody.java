// Stand-in for the Hyphenate IM message body (the served AAR fails the JVM's verifier).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
