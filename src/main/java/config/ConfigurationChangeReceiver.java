/*
 * Turns system configuration-change broadcasts into signals on a ChangeSender that carry no data.
 * register() subscribes this receiver through the held context and unregister() removes it. The
 * flag makes each call a no-op when the receiver is already in that state, so repeated or
 * concurrent calls act once per transition.
 */
package config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.notifier.ChangeSender;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigurationChangeReceiver extends BroadcastReceiver {

    @NonNull
    public final Context context;
    @NonNull
    public final ChangeSender<Whatever> sender;
    /**
     * compareAndSet lets only one caller flip this flag, so unregisterReceiver runs only after a
     * matching registration.
     */
    @NonNull
    public final AtomicBoolean registered = new AtomicBoolean();

    public ConfigurationChangeReceiver(@NonNull Context context, @NonNull ChangeSender<Whatever> sender) {
        this.context = Objects.requireNonNull(context);
        this.sender = Objects.requireNonNull(sender);
    }

    @NonNull
    public ChangeSender<Whatever> getSender() {
        return sender;
    }

    public boolean isRegistered() {
        return registered.get();
    }

    public void register() {
        if (registered.compareAndSet(false, true)) {
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregister() {
        if (registered.compareAndSet(true, false)) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // Other or null intents are ignored. A match sends the single Whatever instance, which
        // only signals that a change happened.
        if (intent != null && Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            sender.newValue(Whatever.INSTANCE);
        }
    }
}
