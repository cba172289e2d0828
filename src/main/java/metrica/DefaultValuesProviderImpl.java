/*
 * Default-values provider whose constructor takes a ServiceConfig and keeps nothing from it.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

public class DefaultValuesProviderImpl implements DefaultValuesProvider {

    public DefaultValuesProviderImpl(@NonNull ServiceConfig config) {
    }
}
