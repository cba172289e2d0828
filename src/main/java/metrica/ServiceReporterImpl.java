/*
 * Service reporter implementation whose constructor accepts a ReporterServiceConfig and stores
 * nothing.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.IServiceReporter;

public class ServiceReporterImpl implements IServiceReporter {

    public ServiceReporterImpl(@NonNull ReporterServiceConfig config) {
    }
}
