/*
 * Bundles three fetched results, for big banners, the main block and phones by page, into one
 * object whose final fields are set once by the constructor and read directly, letting them travel
 * together as a single value.
 */
package ua.com.eldera.shop.model;

import ua.com.eldera.shop.model.dto.result.GetBigBannersResult;
import ua.com.eldera.shop.model.dto.result.GetMainBlockResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;

public class MainScreenContentResults {

    public final GetBigBannersResult bigBannersResult;
    public final GetMainBlockResult mainBlockResult;
    public final GetPhoneByPageResult phoneByPageResult;

    public MainScreenContentResults(GetBigBannersResult bigBannersResult,
                                    GetMainBlockResult mainBlockResult,
                                    GetPhoneByPageResult phoneByPageResult) {
        this.bigBannersResult = bigBannersResult;
        this.mainBlockResult = mainBlockResult;
        this.phoneByPageResult = phoneByPageResult;
    }
}
