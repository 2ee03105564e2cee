/*
 * KClassOwner that also exposes the Java class behind it.
 */
package arrayutil;

import callbacks.KClassOwner;

public interface KClassHolder extends KClassOwner {
    Class<?> getJavaClass();
}
