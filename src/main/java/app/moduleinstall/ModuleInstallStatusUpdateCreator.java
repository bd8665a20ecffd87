/*
 * Rebuilds a ModuleInstallStatusUpdate from a safe-parcel Parcel, reading five fields by id up to
 * the end position taken from the object header and skipping any other id. Missing int fields stay
 * 0.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator<ModuleInstallStatusUpdate> {
  @Override
  public final ModuleInstallStatusUpdate createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int errorCode;
    int sessionId;
    int installState;
    // Boxed Long, so a byte count the parcel does not carry stays null instead of reading as 0.
    Long bytesDownloaded = null;
    Long totalBytesToDownload = null;
    errorCode = 0;
    sessionId = 0;
    installState = 0;
    while(parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Ids 1 to 5 map to sessionId, installState, the two byte counts and errorCode; the
      // constructor takes them in that same order.
      switch (SafeParcelReader.getFieldId(header)) {
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
        case 1:
          sessionId = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          installState = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          bytesDownloaded = SafeParcelReader.readLongObject(parcel, header);
          break;
        case 4:
          totalBytesToDownload = SafeParcelReader.readLongObject(parcel, header);
          break;
        case 5:
          errorCode = SafeParcelReader.readInt(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ModuleInstallStatusUpdate(sessionId, installState, bytesDownloaded, totalBytesToDownload, errorCode);
  }

  @Override
  public final ModuleInstallStatusUpdate[] newArray(int size) {
    return new ModuleInstallStatusUpdate[size];
  }
}
