/*
 * Rebuilds a ModuleInstallResponse from a safe-parcel Parcel: the header gives the end position,
 * fields are read by id up to it, and the position is then checked to sit exactly there.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallResponseCreator implements Parcelable.Creator<ModuleInstallResponse> {
  @Override
  public final ModuleInstallResponse createFromParcel(Parcel parcel) {
    boolean alreadyInstalled = false;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int sessionId = 0;
    while(parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Field 1 is the int session id and field 2 the boolean; any other id is skipped.
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, header);
        } else {
          alreadyInstalled = SafeParcelReader.readBoolean(parcel, header);
        }
      } else {
        sessionId = SafeParcelReader.readInt(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor takes the session id first, the reverse of the order the if-chain tests them
    // in; absent fields stay 0 and false.
    return new ModuleInstallResponse(sessionId, alreadyInstalled);
  }

  @Override
  public final ModuleInstallResponse[] newArray(int size) {
    return new ModuleInstallResponse[size];
  }
}
