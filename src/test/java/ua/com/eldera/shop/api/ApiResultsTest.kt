/*
 * Each test starts its own shop server, points the setting shop.api.url at it, and builds
 * ApiRepository from a Retrofit client that reads that setting back, with Gson from GsonProvider
 * for parsing. After each test the server is stopped and the setting cleared, so no address
 * carries over between tests. The tests call only catalog, passing a section, empty filters and a
 * page number, and check which ApiResult subtype comes back.
 */
package ua.com.eldera.shop.api

import android.app.Application
import app.api.PushApi
import app.api.ShopApi
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.stubs.server.ShopServer

/**
 * How ApiRepository reports what the server answered: a refusal becomes ApiResult.Failure with the
 * server's code and message, an unreachable server ApiResult.ConnectionError, and a catalogue is
 * read page by page; against the shop server stand-in named by the setting shop.api.url.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiResultsTest {

    private lateinit var server: ShopServer
    private lateinit var apiRepository: ApiRepository

    @Before
    fun setUp() {
        server = ShopServer.start(0)
        server.setQuiet(true)
        // Set before the Retrofit builder below, which reads the address back from this setting.
        System.setProperty("shop.api.url", server.baseUrl())
        // Built as NetworkModule builds the app's clients: the address is the setting shop.api.url.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("shop.api.url")!!)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonProvider().gson))
            .build()
        apiRepository = ApiRepository(retrofit.create(ShopApi::class.java), retrofit.create(PushApi::class.java))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("shop.api.url")
    }

    @Test
    fun refusalIsFailureWithTheServersCodeAndMessage() = runBlocking {
        val result = apiRepository.catalog(999, emptyMap(), 1)

        assertTrue("expected a failure, got $result", result is ApiResult.Failure)
        // assertTrue does not narrow the type, so this cast is needed before code and errorMessage
        // can be read.
        result as ApiResult.Failure
        assertEquals(3, result.code)
        assertEquals("There is no section 999", result.errorMessage)
    }

    @Test
    fun unreachableServerIsConnectionError() = runBlocking {
        // Stopping the server first leaves nothing listening at the address, so the call cannot
        // connect.
        server.stop()

        val result = apiRepository.catalog(1, emptyMap(), 1)

        assertTrue("expected a connection error, got $result", result is ApiResult.ConnectionError)
    }

    @Test
    fun catalogueIsReadPageByPage() = runBlocking {
        val first = apiRepository.catalog(1, emptyMap(), 1)
        assertTrue("expected success, got $first", first is ApiResult.Success)
        first as ApiResult.Success
        val total = first.data.total
        val pages = first.data.totalPages
        // With only one page, the loop over 2..pages would be empty and paging would go untested.
        assertTrue("the section should fill more than one page: $total goods", pages > 1)
        assertEquals(10, first.data.records.size)

        val ids = first.data.records.map { it.id }.toMutableList()
        for (page in 2..pages) {
            val next = apiRepository.catalog(1, emptyMap(), page)
            next as ApiResult.Success
            ids += next.data.records.map { it.id }
        }

        // Equal counts show no good was lost across pages, and the set size below rules out a good
        // appearing on two pages; for instance, 23 goods over 3 pages give 10 + 10 + 3 ids.
        assertEquals("every good once, over all pages", total, ids.size)
        assertEquals(total, ids.toSet().size)
    }
}
