/*
 * Keeps one non-null DataSender, fixed at construction and reachable through the public final
 * field or its getter.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.DataSender;

public class DataSenderHolder {

  @NonNull
  public final DataSender dataSender;

  public DataSenderHolder(@NonNull DataSender dataSender) {
    this.dataSender = dataSender;
  }

  @NonNull
  public DataSender getDataSender() {
    return dataSender;
  }
}
