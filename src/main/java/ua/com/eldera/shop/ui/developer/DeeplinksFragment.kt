/*
 * Builds a developer screen of tappable test links into the shop's site: a first group of plain
 * URLs and a second group of mostly matching URLs with a ua path segment. Three lists hold the
 * link targets and the captions and are matched by index, so entry i of either URL list is shown
 * with titles[i]. When the view is created, each target and caption pair becomes a TextView
 * holding a single HTML anchor. Each TextView is inserted into a LinearLayout that is looked up by
 * id through the hosting activity, and a tap forwards a string to openLink. One running index sets
 * every insertion position, so both groups keep list order and one existing child is left between
 * them.
 */
package ua.com.eldera.shop.ui.developer

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.ext.getRequiredContext
import app.ui.ext.setHtmlWithLinks
import ua.com.eldera.shop.R

/**
 * Passes the scrollable_fragment layout, the action_deeplinks id and an empty string to the base
 * class; everything this class adds to the screen is built in onViewCreated.
 */
class DeeplinksFragment : DeeplinksFragmentBase(R.layout.scrollable_fragment, R.id.action_deeplinks, "") {

    /**
     * Targets for the first group of links. Position i is captioned by titles[i], so adding,
     * removing or reordering an entry here needs the same change in titles, and in uaUrls to keep
     * the groups parallel. Entries are used as href values exactly as written, including one
     * without a scheme.
     */
    private val urls = listOf("https://market.example/mattress/c177055/",
        "https://market.example/notebooks/c80004/filter/processor=intel_core_i5/",
        "https://market.example/notebooks/acer/c80004/v017/",
        "https://market.example/notebooks/c80004/filter/producer=acer;series=aspire-5/",
        "https://bt.market.example/refrigerators/c80125/",
        "https://market.example/genskie-platya/c4637327/sort=cheap/",
        "https://market.example/search/?producer=zorrov&sort=expensive&text=nokia",
        "https://market.example/cabinet/orders/",
        "http://market.example/tracking/",
        "https://market.example/cabinet/orders/805415831/",
        "https://mkt.example/o/805415831",
        "https://market.example/game-zone/c80261/",
        "https://market.example/plantronics_203621_65/p11269962/",
        "https://market.example/smart-chasy-samsung-galaxy-watch-fe/g56020181/comments/",
        "https://market.example/smart-chasy-samsung-galaxy-watch-fe/g56020181/questions/",
        "https://market.example/promo/mrkt/",
        "https://market.example/promo/mrkt/?77793=361659,361671&77799=361683&delivery=fast-delivery&price=699-867&section_id=437994",
        "https://market.example/news-articles-promotions/promotions/",
        "https://market.example/news-articles-promotions/promotions/top_producers=120998,75802;top_section=4626923;types=active,discounts/",
        "https://market.example/news-articles-promotions/promotions/242970_bonus_oldspice/",
        "https://market.example/news-articles-promotions/promotions/246335_basket_euclothes/price=504-1853;producer=bioderma,dior,mac;section_id=4629305;tip-kogi-200942=dlya-vseh-tipov/",
        "https://market.example/",
        "https://market.example/cabinet/personal-information/",
        "https://market.example/cabinet/wishlist/",
        "https://market.example/wishlist/0b6a4178f51571818/",
        "https://market.example/cabinet/subscribes/",
        "https://market.example/cabinet/promotions/",
        "https://market.example/cabinet/recently-viewed/",
        "https://market.example/cabinet/market/message/",
        "https://market.example/cabinet/market/message/46935207/",
        "https://market.example/cabinet/bonus/",
        "https://market.example/loyalty/",
        "https://market.example/seller/sampleshop/",
        "https://market.example/seller/sampleseller/reviews/",
        "https://market.example/seller/sampleseller/goods/",
        "https://market.example/seller/sampleseller/goods/?kategoriya-241713=dlya-vzroslih&price=417-567&producer=imdk,yonker&section_id=4672048",
        "https://market.example/producer/asus/",
        "https://market.example/ua/producer/asus/?delivery=fast-delivery,free-shipping-to-the-store&price=3000-3699&section_id=4627949&seller=market",
        "https://market.example/buy-goods/?goods[57428565]=5&goods[144177987]=2&goods[194066013]=10",
        "https://market.example/checkin/",
        "https://market.example/comparison/c104132/ids=222804475,291277818/",
        "https://market.example/retail/",
        "https://market.example/retail/zhytomyr/4186e618-64d5-4b4d-a11f-770c7ec4f023/",
        "https://market.example/retail/dnipro/retail_dp_nagorka/",
        "https://market.example/samsung-sm-s908bzkhsek/p334086538/comments/#id=54534713",
        "https://market.example/retail/volodymyr-volynskyi/",
        "https://market.example/pages/100grn/",
        "https://market.example/service-centers/",
        "https://market.example/service-centers/daewoo/",
        "https://market.example/service-centers/daewoo/278510/",
        "https://market.example/service-centers/canon/189057/548de26c-2ba4-4b32-82a2-1216f6886ebd/",
        "s.mkt.example/AOf1era",
        "https://market.example/cabinet/shopreviews/733383436/",
        "https://market.example/cabinet/orders/requests/",
        "https://market.example/10642886/g10642886/",
        "https://market.example/cabinet/fitsize-params/",
        "https://bt.market.example/388355958/p388355958/",
        "https://market.example/cabinet/reviews/",
        "https://market.example/cabinet/reviews/seller-reviews/",
        "https://market.example/cart/",
        "https://market.example/checkout/",
        "https://market.example/cabinet/communications/",
        "https://market.example/cabinet/tracking/",
        "https://market.example/survey/",
        "https://market.example/ua/cabinet/bonus/balance/",
        "https://market.example/ua/cabinet/bonus/history/")

    /**
     * Second group, mostly the same paths with a ua segment after the host. It reuses titles by
     * index, so titles must be at least as long as this list too, or titles[i] throws
     * IndexOutOfBoundsException in the second loop.
     */
    private val uaUrls = listOf("https://market.example/ua/mattress/c177055/",
        "https://market.example/ua/notebooks/c80004/filter/processor=intel_core_i5/",
        "https://market.example/ua/notebooks/acer/c80004/v017/",
        "https://market.example/ua/notebooks/c80004/filter/producer=acer;series=aspire-5/",
        "https://bt.market.example/ua/refrigerators/c80125/",
        "https://market.example/ua/genskie-platya/c4637327/sort=cheap/",
        "https://market.example/ua/search/?text=Nokia&producer=11",
        "https://market.example/ua/cabinet/orders/",
        "https://market.example/ua/tracking/",
        "https://market.example/ua/cabinet/orders/805415831/",
        "https://mkt.example/ua/o/805415831",
        "https://market.example/ua/game-zone/c80261/",
        "https://market.example/ua/plantronics_203621_65/p11269962/",
        "https://market.example/ua/smart-chasy-samsung-galaxy-watch-fe/g56020181/comments/",
        "https://market.example/ua/smart-chasy-samsung-galaxy-watch-fe/g56020181/questions/",
        "https://market.example/ua/promo/mrkt/",
        "https://market.example/ua/promo/mrkt/?77793=361659,361671&77799=361683&delivery=fast-delivery&price=699-867&section_id=437994",
        "https://market.example/ua/news-articles-promotions/promotions/",
        "https://market.example/ua/news-articles-promotions/promotions/top_producers=120998,75802;top_section=4626923;types=active,discounts/",
        "https://market.example/ua/news-articles-promotions/promotions/242970_bonus_oldspice/",
        "https://market.example/ua/news-articles-promotions/promotions/246335_basket_euclothes/price=504-1853;producer=bioderma,dior,mac;section_id=4629305;tip-kogi-200942=dlya-vseh-tipov/",
        "https://market.example/ua/",
        "https://market.example/ua/cabinet/personal-information/",
        "https://market.example/ua/cabinet/wishlist/",
        "https://market.example/ua/wishlist/0b6a4178f51571818/",
        "https://market.example/ua/cabinet/subscribes/",
        "https://market.example/ua/cabinet/promotions/",
        "https://market.example/ua/cabinet/recently-viewed/",
        "https://market.example/ua/cabinet/market/message/",
        "https://market.example/ua/cabinet/market/message/46935207/",
        "https://market.example/ua/cabinet/bonus/",
        "https://market.example/ua/loyalty/",
        "https://market.example/ua/seller/sampleshop/",
        "https://market.example/ua/seller/sampleseller/reviews/",
        "https://market.example/ua/seller/sampleseller/goods/",
        "https://market.example/ua/seller/sampleseller/goods/?kategoriya-241713=dlya-vzroslih&price=417-567&producer=imdk,yonker&section_id=4672048",
        "https://market.example/ua/producer/asus/",
        "https://market.example/ua/producer/asus/?delivery=fast-delivery,free-shipping-to-the-store&price=3000-3699&section_id=4627949&seller=market",
        "https://market.example/ua/buy-goods/?goods[57428565]=5&goods[144177987]=2&goods[194066013]=10",
        "https://market.example/ua/checkin/",
        "https://market.example/ua/comparison/c104132/ids=222804475,291277818/",
        "https://market.example/ua/retail/",
        "https://market.example/ua/retail/zhytomyr/4186e618-64d5-4b4d-a11f-770c7ec4f023/",
        "https://market.example/ua/retail/dnipro/retail_dp_nagorka/",
        "https://market.example/ua/samsung-sm-s908bzkhsek/p334086538/comments/#id=54534713",
        "https://market.example/ua/retail/volodymyr-volynskyi/",
        "https://market.example/ua/pages/100grn/",
        "https://market.example/ua/service-centers/",
        "https://market.example/ua/service-centers/daewoo/",
        "https://market.example/ua/service-centers/daewoo/278510/",
        "https://market.example/ua/service-centers/canon/189057/548de26c-2ba4-4b32-82a2-1216f6886ebd/",
        "s.mkt.example/AOf1era",
        "https://market.example/ua/cabinet/shopreviews/733383436/",
        "https://market.example/ua/cabinet/orders/requests/",
        "https://market.example/ua/10642886/g10642886/",
        "https://market.example/ua/cabinet/fitsize-params/",
        "https://bt.market.example/ua/388355958/p388355958/",
        "https://market.example/ua/cabinet/reviews/",
        "https://market.example/ua/cabinet/reviews/seller-reviews/",
        "https://market.example/ua/cart/",
        "https://market.example/ua/checkout/",
        "https://market.example/ua/cabinet/communications/",
        "https://market.example/ua/cabinet/tracking/",
        "https://market.example/ua/survey/",
        "https://market.example/ua/cabinet/bonus/balance/",
        "https://market.example/ua/cabinet/bonus/history/")

    /**
     * Captions shared by both groups: titles[i] labels both urls[i] and uaUrls[i], so the two
     * groups read the same on screen and differ only by position. A shorter list here makes
     * onViewCreated throw, while extra entries are ignored because both loops run over the URL
     * lists' indices.
     */
    private val titles = listOf(
        "Каталог",
        "Каталог с примененным фильтром",
        "Каталог с брендом",
        "Каталог с серией",
        "Каталог с поддоменном bt",
        "Каталог с сортировкой от дешевых",
        "Поиск с фильтром по производителю",
        "Заказы",
        "Заказы (tracking)",
        "Заказ",
        "Заказ (короткая ссылка)",
        "Портал",
        "Товар",
        "Товар отзывы",
        "Товар вопросы",
        "Промо-кампания",
        "Промо-кампания c фильтром",
        "Акции",
        "Акции с фильтром",
        "Акция",
        "Акция с фильтром",
        "Главная",
        "Личный кабинет",
        "Списки желаний",
        "Список желания",
        "Рассылки",
        "Мои акции",
        "Просмотренные",
        "Моя переписка",
        "Переписка (конкретный чат)",
        "Мой бонусный счет из ЛК",
        "Страница бонусного счета",
        "Страница продавца (инфо)",
        "Страница продавца (отзывы)",
        "Страница продавца (товары)",
        "Страница продавца (товары) с фильтром",
        "Страница производителя",
        "Страница производителя с фильтром",
        "Добавление товаров в корзину",
        "Check-In",
        "Сравнение товаров",
        "Магазины Market",
        "Магазин Market",
        "Магазин Market",
        "Отзыв на товар",
        "Точки выдачи в городе",
        "Page",
        "Сервисные центры",
        "Сервисные центры производителя",
        "Сервисные центры производителя в категории товаров",
        "Сервисные центры производителя в категории товаров в выбранном городе",
        "Короткая ссылка",
        "Отзыв о сервисе",
        "Список заявок на возврат и гарантийное обслуживание",
        "Группа товаров",
        "Фит сайз в ЛК",
        "Товар с редиректом в каталог",
        "Мои отзывы о товаре",
        "Мои отзывы о продавце",
        "Корзина",
        "Чекаут",
        "Персональные предложения",
        "Мои посылки",
        "Опросник",
        "Бонусный счет",
        "История бонусов")

    /**
     * Generates the links each time the view is created: one TextView per URL, styled the same
     * way, inserted into the container at successive positions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The container is looked up through the hosting activity rather than the fragment's own
        // view. If the activity is null or has no view with this id, the result is null, and every
        // TextView below is built but never added.
        val scrollContainer = activity?.findViewById<LinearLayout>(R.id.scrollContainer)
        // This single LayoutParams instance is passed to every addView call below, so all links
        // get the same wrap-content size and left margin.
        val llParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // LayoutParams margins are in raw pixels and no density conversion is applied here, so the
        // indent looks smaller on denser screens.
        llParams.leftMargin = 20
        // Running child position shared by both loops. It is incremented before each insertion, so
        // the first link goes to position 1 and position 0 keeps whatever child the container
        // already had there.
        var index = 0

        // Tap handler for the first group; the second group has its own handler, so each group's
        // tap behaviour can be changed separately.
        fun onUrlClicked(url: String) {
            openLink(url)
        }

        // Tap handler for the uaUrls links; it forwards the string unchanged, exactly like
        // onUrlClicked.
        fun onUaUrlClicked(url: String) {
            openLink(url)
        }


        // Loops over the indices of urls, not titles, so the URL list decides how many links
        // appear.
        for (i in urls.indices) {
            val tvLink = TextView(context).apply {
                // getDimensionPixelSize already returns whole pixels, so the size is applied with
                // COMPLEX_UNIT_PX; the default SP unit would scale the value a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.ui_text_xxlarge).toFloat())
            }
            // Builds one anchor whose href is the URL and whose text is the caption, coloured with
            // ui_buttonActive_Standart. The lambda receives a String from setHtmlWithLinks and
            // hands it to onUrlClicked. The URL is placed into the markup as written.
            tvLink.setHtmlWithLinks(
                "<a href=\"${urls[i]}\">${titles[i]}</a>",
                ContextCompat.getColor(getRequiredContext(), R.color.ui_buttonActive_Standart)
            ) { onUrlClicked(it) }

            // Worked example: with N entries in urls, this loop inserts at positions 1 through N
            // and leaves index equal to N.
            index++
            if (scrollContainer != null) {
                // ViewGroup.addView throws IndexOutOfBoundsException when the position exceeds the
                // current child count, so the first insertion needs the container to hold at least
                // one child already.
                scrollContainer.addView(tvLink, index, llParams)
            }
        }

        // skip one child position between the two link groups
        index++

        for (i in uaUrls.indices) {
            // Same construction as in the first loop. The text size and colour are repeated here,
            // so a style change has to be made in both places.
            val tvLinkUa = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.ui_text_xxlarge).toFloat())
            }
            // Uses the same caption list as the first group, indexed by the position in uaUrls.
            tvLinkUa.setHtmlWithLinks(
                "<a href=\"${uaUrls[i]}\">${titles[i]}</a>",
                ContextCompat.getColor(getRequiredContext(), R.color.ui_buttonActive_Standart)
            ) { onUaUrlClicked(it) }
            // After the skip, the first link of this group goes to position N+2. If the container
            // started with c children, it holds c+N at that moment, so c must be at least 2. With
            // c equal to 2, the child that started at position 1 has been pushed to N+1 and sits
            // between the two groups.
            index++
            if (scrollContainer != null) {
                // When scrollContainer is null the loop still runs and index still grows; only the
                // insertion is skipped.
                scrollContainer.addView(tvLinkUa, index, llParams)
            }
        }
    }
}
