/*
 * Fetches portal content for one section, sending its id as "section_id".
 */
package ua.com.eldera.shop.api

suspend fun ApiRepository.getPortalContent(sectionId: Int) =
    apiService.getPortalContent(ApiRepository.ParamsBuilder().withParam("section_id", sectionId).build())
