/*
 * Implements the crash directory provider with a constructor that accepts its config and keeps
 * nothing from it.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class CrashesDirectoryImpl implements CrashesDirectoryProvider {

  public CrashesDirectoryImpl(@NonNull ExceptionConfig config) {
  }
}
