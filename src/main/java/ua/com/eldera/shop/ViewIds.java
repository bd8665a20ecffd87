package ua.com.eldera.shop;

/**
 * The view ids the screens look up by name: each one is the R.id value of the same name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /** Styleable attribute sets read by the custom views. */
    public static final class Styleables {

        private Styleables() {
        }

        public static final int[] MaterialButton = R.styleable.MaterialButton;
    }

    public static final int actionButton = R.id.actionButton;
    public static final int add = R.id.add;
    public static final int appBar = R.id.appBar;
    public static final int barcodeView = R.id.barcodeView;
    public static final int bonusText = R.id.bonusText;
    public static final int bonus_for_comment_tv_text = R.id.bonus_for_comment_tv_text;
    public static final int checkBox = R.id.checkBox;
    public static final int closeImageView = R.id.closeImageView;
    public static final int commentText = R.id.commentText;
    public static final int coordinator = R.id.coordinator;
    public static final int coordinator_layout = R.id.coordinator_layout;
    public static final int counter = R.id.counter;
    public static final int counterView = R.id.counterView;
    public static final int counter_view = R.id.counter_view;
    public static final int description = R.id.description;
    public static final int drawer = R.id.drawer;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int edit = R.id.edit;
    public static final int empty_base_btn_button = R.id.empty_base_btn_button;
    public static final int filters = R.id.filters;
    public static final int filtersView = R.id.filtersView;
    public static final int fl_display_type = R.id.fl_display_type;
    public static final int horizontal_progress_fl_loader = R.id.horizontal_progress_fl_loader;
    public static final int image = R.id.image;
    public static final int inputLayout = R.id.inputLayout;
    public static final int iv_display_type = R.id.iv_display_type;
    public static final int iv_share = R.id.iv_share;
    public static final int layoutAttachments = R.id.layoutAttachments;
    public static final int layoutSort = R.id.layoutSort;
    public static final int layout_seek_bar = R.id.layout_seek_bar;
    public static final int list = R.id.list;
    public static final int ll_root = R.id.ll_root;
    public static final int ll_search = R.id.ll_search;
    public static final int map = R.id.map;
    public static final int monthly = R.id.monthly;
    public static final int name = R.id.name;
    public static final int offer = R.id.offer;
    public static final int offerView = R.id.offerView;
    public static final int phoneInput = R.id.phoneInput;
    public static final int phoneInputLayout = R.id.phoneInputLayout;
    public static final int phoneLayout = R.id.phoneLayout;
    public static final int phoneText = R.id.phoneText;
    public static final int pickupIcon = R.id.pickupIcon;
    public static final int playerView = R.id.playerView;
    public static final int position_banner_iv_image = R.id.position_banner_iv_image;
    public static final int price = R.id.price;
    public static final int progressBar = R.id.progressBar;
    public static final int queueTicketsButton = R.id.queueTicketsButton;
    public static final int radio_button = R.id.radio_button;
    public static final int recycler = R.id.recycler;
    public static final int recyclerView = R.id.recyclerView;
    public static final int recycler_view = R.id.recycler_view;
    public static final int rightMenu = R.id.rightMenu;
    public static final int right_menu = R.id.right_menu;
    public static final int rl_filter = R.id.rl_filter;
    public static final int rl_sort = R.id.rl_sort;
    public static final int rv_offers = R.id.rv_offers;
    public static final int scroll = R.id.scroll;
    public static final int section_fab_up = R.id.section_fab_up;
    public static final int sections = R.id.sections;
    public static final int sendButton = R.id.sendButton;
    public static final int services = R.id.services;
    public static final int share = R.id.share;
    public static final int status = R.id.status;
    public static final int statusView = R.id.statusView;
    public static final int submit_button = R.id.submit_button;
    public static final int tabLayout = R.id.tabLayout;
    public static final int title = R.id.title;
    public static final int tv_address = R.id.tv_address;
    public static final int tv_filter = R.id.tv_filter;
    public static final int tv_landmark = R.id.tv_landmark;
    public static final int tv_sort = R.id.tv_sort;
    public static final int tv_title = R.id.tv_title;
    public static final int vActivate = R.id.vActivate;
    public static final int vAddress = R.id.vAddress;
    public static final int vAppBar = R.id.vAppBar;
    public static final int vAttributes = R.id.vAttributes;
    public static final int vButtonUp = R.id.vButtonUp;
    public static final int vCertificatesDiscount = R.id.vCertificatesDiscount;
    public static final int vChoose = R.id.vChoose;
    public static final int vClear = R.id.vClear;
    public static final int vClose = R.id.vClose;
    public static final int vCode = R.id.vCode;
    public static final int vCodeInputLayout = R.id.vCodeInputLayout;
    public static final int vComment = R.id.vComment;
    public static final int vConfirm = R.id.vConfirm;
    public static final int vCounter = R.id.vCounter;
    public static final int vDeliveryAddress = R.id.vDeliveryAddress;
    public static final int vDeliveryCost = R.id.vDeliveryCost;
    public static final int vDeliveryCostOld = R.id.vDeliveryCostOld;
    public static final int vDeliveryInterval = R.id.vDeliveryInterval;
    public static final int vDeliveryTime = R.id.vDeliveryTime;
    public static final int vDetails = R.id.vDetails;
    public static final int vDrawerLayout = R.id.vDrawerLayout;
    public static final int vEmail = R.id.vEmail;
    public static final int vFilter = R.id.vFilter;
    public static final int vFulfillment = R.id.vFulfillment;
    public static final int vGlobalSubscriptionSubscribed = R.id.vGlobalSubscriptionSubscribed;
    public static final int vLayoutCertificatesDiscount = R.id.vLayoutCertificatesDiscount;
    public static final int vLayoutComment = R.id.vLayoutComment;
    public static final int vLayoutDelivery = R.id.vLayoutDelivery;
    public static final int vLayoutDeliveryInfo = R.id.vLayoutDeliveryInfo;
    public static final int vLayoutRaiseToFloor = R.id.vLayoutRaiseToFloor;
    public static final int vLayoutSuggest = R.id.vLayoutSuggest;
    public static final int vList = R.id.vList;
    public static final int vListPurchases = R.id.vListPurchases;
    public static final int vListSuggest = R.id.vListSuggest;
    public static final int vMessage = R.id.vMessage;
    public static final int vMyLocation = R.id.vMyLocation;
    public static final int vName = R.id.vName;
    public static final int vPickupAddress = R.id.vPickupAddress;
    public static final int vProgressLayout = R.id.vProgressLayout;
    public static final int vRaiseToFloor = R.id.vRaiseToFloor;
    public static final int vRequestAgain = R.id.vRequestAgain;
    public static final int vSchedule = R.id.vSchedule;
    public static final int vSearch = R.id.vSearch;
    public static final int vSelect = R.id.vSelect;
    public static final int vSend = R.id.vSend;
    public static final int vShare = R.id.vShare;
    public static final int vSort = R.id.vSort;
    public static final int vSubscriptions = R.id.vSubscriptions;
    public static final int vSuggestNotFound = R.id.vSuggestNotFound;
    public static final int vTitle = R.id.vTitle;
    public static final int vToolbarDivider = R.id.vToolbarDivider;
    public static final int vViewPager = R.id.vViewPager;
    public static final int vWebView = R.id.vWebView;
    public static final int viewPager = R.id.viewPager;
    public static final int warningText = R.id.warningText;
    public static final int webView = R.id.webView;
}
