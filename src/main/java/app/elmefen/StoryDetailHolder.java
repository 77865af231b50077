/*
 * Renders a story detail screen: a collapsing header with cover image, name and introduction, two
 * page buttons, and four book slots per page. The constructor picks one of four cover-id arrays by
 * matching the router id against category ids from LanleZoManager. initViews must run before any
 * bind or animate method, because those use the views it looks up. viewState.badgeCount holds the
 * current page index: the page buttons set it to 0 or 1, the cover clicks read it, and resumeStory
 * uses it to restore the page. Each page takes four consecutive entries of the router's flat
 * source list.
 */
package app.elmefen;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryPage;
import com.myproject.paintcore.eivmotsucw.AppBarStateChangeListener;
import com.myproject.paintcore.widget.GradientView;
import com.myproject.paintcore.widget.NormalCoverCardView;

import achievement.LanleZoManager;
import achievement.LocalizedImages;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import app.paint.debug.Logger2;

import ui.StatusBarHelper;

public class StoryDetailHolder extends AttachableView<View> {

    /**
     * Each array holds four drawable ids, one per book slot, indexed by bookIndex 0–3 in the
     * bindPage methods.
     */
    public static int[] STORY_COVER_IDS_A = {R.mipmap.kj01551396461,
            R.mipmap.kj01550472940, R.mipmap.kj01549549419, R.mipmap.kj01548625898,};
    public static int[] STORY_COVER_IDS_B = {R.mipmap.kj314293237,
            R.mipmap.kj315216758, R.mipmap.kj316140279, R.mipmap.kj317063800,};
    public static int[] STORY_COVER_IDS_C = {R.mipmap.kj0693334267, R.mipmap.kj0692410746
            , R.mipmap.kj0691487225, R.mipmap.kj0690563704,};
    public static int[] STORY_COVER_IDS_D = {R.mipmap.kj1994001841, R.mipmap.kj1994925362
            , R.mipmap.kj1995848883, R.mipmap.kj1996772404,};

    /**
     * Carries the router with the story data and badgeCount, which this class uses as the current
     * page index.
     */
    public MainTabState viewState;
    private View bookPageContainer; //book top pager
    private ImageView bgImageTop;
    private AppBarLayout appBar; //collapsing
    private Toolbar toolBar;
    private TextView storyDesNameView, storyDesView, storyNameView;
    private TextView pageTitleView1, pageTitleView2;
    private ImageView pageNavButton1, pageNavButton2;
    private ImageView pageDotView1, pageDotView2Image, pageDotView2, pageDotView3;
    private NormalCoverCardView bookCover1, bookCover2, bookCover3, bookCover4;
    private TextView pageContentView1, pageContentView2, pageContentView3, pageContentView4;
    private TextView pageIndexView1, pageIndexView2, pageIndexView3, pageIndexView4;
    private GradientView gradientBgView;
    private View storyDesBgView;
    /**
     * Stays at the first array when the router id matches none of the four category ids.
     */
    public int[] currentCoverIds = STORY_COVER_IDS_A;
    private final Handler uiHandler;

    public StoryDetailHolder(MainTabState storyState, Handler uiHandler) {
        this.viewState = storyState;
        this.uiHandler = uiHandler;
        // The ids are compared in order and the first match wins, so if two category ids were
        // equal the earlier branch would apply.
        if (storyState.router.getId() == LanleZoManager.getInstance().hotListCategoryId) {
            currentCoverIds = STORY_COVER_IDS_A;
        } else if(storyState.router.getId() == LanleZoManager.getInstance().seasonCategoryId) {
            currentCoverIds = STORY_COVER_IDS_C;
        }else if(storyState.router.getId() == LanleZoManager.getInstance().featuredCategoryId) {
            currentCoverIds = STORY_COVER_IDS_D;
        }else if(storyState.router.getId() == LanleZoManager.getInstance().newCategoryId) {
            currentCoverIds = STORY_COVER_IDS_B;
        }
    }

    /**
     * The sources form a flat list of four items per page, so the first argument selects the page
     * and the second the slot within it; for example, 1 and 2 give index 1*4+2 = 6.
     */
    private void openBook(int bookIndex, int pageIndex) {
        MaterialInfo bookInfo = viewState.router.getSources()
                .get(bookIndex * 4 + pageIndex);
        PaintActions.clickItem(getView(), bookInfo, "unlock_book", "book");
    }

    private void bindViews() {
        bgImageTop = findView(R.id.iv_bg_top);
        storyDesNameView = findView(R.id.story_des_name_tv);
        storyDesNameView.setVisibility(View.GONE);
        appBar = findView(R.id.appbar);
        toolBar = findView(R.id.tool_bar);
        storyDesView = findView(R.id.story_des_tv);
        storyNameView = findView(R.id.story_name_tv);
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When collapsed, the story name is shown in the toolbar and the navigation icon
                // is swapped; every other state hides the name and restores the other icon.
                if (state ==  State.COLLAPSED) {
                    //折叠状态
                    storyDesNameView.setVisibility(View.VISIBLE);
                    toolBar.setNavigationIcon(R.mipmap.kj1634536987);
                } else{
                    storyDesNameView.setVisibility(View.GONE);
                    toolBar.setNavigationIcon(R.mipmap.kj1335085404);
                }
            }
        });

        StatusBarHelper statusBarUtil = StatusBarHelper.of(BaseApplication.cur().getMainAct());
        int paddingTop = statusBarUtil.getHeight();

        // Pushes the toolbar below the status bar by using its height as the top margin; the cast
        // requires the toolbar's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) toolBar.getLayoutParams());
        layoutParams.setMargins(0, paddingTop, 0, 0);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });

    }

    private void bindBackground() {
        storyDesBgView = findView(R.id.story_des_bg);
        gradientBgView = findView(R.id.iv_bg_g);
    }

    /**
     * 按钮放大
     */
    public void animateScaleUp(View v) {
        // Animates from the current values rather than fixed ones, so a button caught
        // mid-animation continues smoothly to full size and opacity over 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 按钮缩小
     */
    public void animateScaleDown(View v) {
        // The end values 0.9 scale and 0.5 alpha are the same unselected look that
        // animatePageButtons sets directly when it is not animating.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 0.9f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 0.9f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void onNavigationClick() {
        // The toolbar is non-null only after bindViews has run, so clicks before initViews do
        // nothing.
        if (toolBar != null) {
            navigateBack();
        }
    }

    /**
     * 绑定整个故事的内容（故事名，内容）
     */
    public void bindStory(int pageIndex) {
        StoryPage page = viewState.router.getStoryPages().get(pageIndex);
        // The title shows a 1-based page number, so page index 0 is displayed as 1.
        pageTitleView1.setText(StringFormatter.getFormattedResource(R.string.projet_str_10112, pageIndex + 1));
        pageTitleView2.setText(page.getTitle());

        // All four slots are bound with the same page index, and slot indices 0–3 pick both the
        // source entry and the cover drawable.
        bindPage0(pageIndex, 0);
        bindPage1(pageIndex, 1);
        bindPage2(pageIndex, 2);
        bindPage3(pageIndex, 3);
    }

    public void navigateBack() {
        PaintActions.navigateUpFrom(toolBar);
    }

    /**
     * 绑定第三本书内容
     */
    public void bindPage2(int pageIndex, int bookIndex) {
        StoryPage page = viewState.router.getStoryPages().get(pageIndex);
        // The flat index is page*4 + slot; for example, page 1 and slot 2 give index 6, so the
        // source list needs at least 4*(pageIndex+1) entries.
        MaterialInfo bookInfo = viewState.router.getSources()
                .get(pageIndex * 4 + bookIndex);
        pageDotView2.setImageResource(currentCoverIds[bookIndex]);
        bookCover3.bind(bookInfo, false, 485, 485);
        pageIndexView3.setText("0" + (bookIndex + 1));
        String content = page.getContents().get(bookIndex);
        // 检查是否包含资源标识符
        if (content.contains("projet_str_")) {
            // 尝试获取本地化文本
            int resourceId = Logger2.getResourceId(BaseApplication.cur(), content);
            if (resourceId != 0) {
                content = BaseApplication.cur().getString(resourceId);
            }
        }
        pageContentView3.setText(content);
    }

    /**
     * 按钮区域切换
     */
    public void animatePageButtons(int selectedIndex, boolean animate) {
        // The animated path is used for button taps; the direct path sets the end values
        // immediately and is used when restoring the screen in resumeStory.
        if (animate) {
            // 带动画效果
            if (selectedIndex == 0) {
                animateScaleUp(pageNavButton1);
                animateScaleDown(pageNavButton2);
            } else {
                animateScaleUp(pageNavButton2);
                animateScaleDown(pageNavButton1);
            }
        } else {
            // 直接设置状态
            if (selectedIndex == 0) {
                pageNavButton1.setScaleX(1.0f);
                pageNavButton1.setScaleY(1.0f);
                pageNavButton1.setAlpha(1.0f);
                pageNavButton2.setScaleX(0.9f);
                pageNavButton2.setScaleY(0.9f);
                pageNavButton2.setAlpha(0.5f);
            } else {
                pageNavButton2.setScaleX(1.0f);
                pageNavButton2.setScaleY(1.0f);
                pageNavButton2.setAlpha(1.0f);
                pageNavButton1.setScaleX(0.9f);
                pageNavButton1.setScaleY(0.9f);
                pageNavButton1.setAlpha(0.5f);
            }
        }
    }

    /**
     * 渐变梯度背景色切换
     */
    public void animateBackground(int pageIndex, boolean animate) {

        // Color.parseColor throws IllegalArgumentException on a malformed color string; that, and
        // an out-of-range page index, are caught here and leave the current colors unchanged.
        try {
            StoryPage moduleData = viewState.router.getStoryPages().get(pageIndex);
            int targetColor = Color.parseColor(moduleData.getBgColor());
            // Starting from the gradient's current color makes quick successive switches blend
            // from whatever is on screen.
            int currentColor = gradientBgView.getColor();
            // 创建颜色渐变动画
            if (animate) {
                ValueAnimator colorAnimator = new ValueAnimator();
                colorAnimator.setIntValues(currentColor, targetColor);
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int color = (int) animator.getAnimatedValue();
                        // Each frame is applied to both views so the description background and
                        // the gradient stay the same color.
                        storyDesBgView.setBackgroundColor(color);
                        gradientBgView.setColor(color);
                    }
                });
                colorAnimator.setDuration(300);
                colorAnimator.start();
            } else {
                // 直接设置颜色
                gradientBgView.setColor(targetColor);
                storyDesBgView.setBackgroundColor(targetColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order is background views, then header views, then book views; callers such as bindStory
     * and animateBackground dereference these fields, so this must run first.
     */
    public void initViews() {
        bindBackground();
        bindViews();
        bindBookViews();
    }

    /**
     * 绑定第二本书内容
     */
    public void bindPage1(int pageIndex, int bookIndex) {
        StoryPage page = viewState.router.getStoryPages().get(pageIndex);
        MaterialInfo bookInfo = viewState.router.getSources()
                .get(pageIndex * 4 + bookIndex);
        pageDotView2Image.setImageResource(currentCoverIds[bookIndex]);
        bookCover2.bind(bookInfo, false, 485, 485);
        pageIndexView1.setText("0" + (bookIndex + 1));
        String content = page.getContents().get(bookIndex);
        // 检查是否包含资源标识符
        if (content.contains("projet_str_")) {
            // 尝试获取本地化文本
            int resourceId = Logger2.getResourceId(BaseApplication.cur(), content);
            if (resourceId != 0) {
                content = BaseApplication.cur().getString(resourceId);
            }
        }
        pageContentView2.setText(content);
    }

    public void fadeInBook() {
        // This runs from a delayed runnable, hence the attach check; the alpha is reset to 0 and
        // then faded to 1 over 300 ms after a 300 ms start delay.
        if (bookPageContainer != null && isAttached()) {
            bookPageContainer.setAlpha(0.0f);
            ObjectAnimator bookFadeIn = ObjectAnimator.ofFloat(bookPageContainer, "alpha", 0.0f, 1.0f);
            bookFadeIn.setDuration(300);
            bookFadeIn.setStartDelay(300);
            bookFadeIn.start();
        }
    }

    public void bindBookViews() {
        bookPageContainer = findView(R.id.book_page_cl);
        // The book area stays invisible until fadeInBook reveals it.
        bookPageContainer.setAlpha(0.0f);
        pageTitleView1 = findView(R.id.book_page_title_1);
        pageTitleView2 = findView(R.id.book_page_title_2);

        pageDotView1 = findView(R.id.book_1_dianzui);
        bookCover1 = findView(R.id.book_1_cover);
        pageIndexView2 = findView(R.id.book_1_index);
        pageContentView1 = findView(R.id.book_1_content);
        bookCover1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The page index is read at click time, so each cover opens the item for whichever
               // page is currently shown.
               openBook(viewState.badgeCount, 0);
            }
        });

        pageDotView2Image = findView(R.id.book_2_dianzui);
        bookCover2 = findView(R.id.book_2_cover);
        pageIndexView1 = findView(R.id.book_2_index);
        pageContentView2 = findView(R.id.book_2_content);
        bookCover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(viewState.badgeCount, 1);
            }
        });

        pageDotView2 = findView(R.id.book_3_dianzui);
        bookCover3 = findView(R.id.book_3_cover);
        pageIndexView3 = findView(R.id.book_3_index);
        pageContentView3 = findView(R.id.book_3_content);
        bookCover3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(viewState.badgeCount, 2);
            }
        });

        pageDotView3 = findView(R.id.book_4_dianzui);
        bookCover4 = findView(R.id.book_4_cover);
        pageIndexView4 = findView(R.id.book_4_index);
        pageContentView4 = findView(R.id.book_4_content);
        bookCover4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(viewState.badgeCount, 3);
            }
        });

        pageNavButton1 = findView(R.id.book_page_btn_1);
        pageNavButton2 = findView(R.id.book_page_btn_2);
        pageNavButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the page first, because bindStory and animatePageButtons read badgeCount;
                // it then fades the background to the page color and rebinds all four slots.
                viewState.badgeCount = 0;
                animateBackground(0, true);
                bindStory(viewState.badgeCount);
                animatePageButtons(viewState.badgeCount, true);
            }
        });

        pageNavButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewState.badgeCount = 1;
                animateBackground(1, true);
                bindStory(viewState.badgeCount);
                animatePageButtons(viewState.badgeCount, true);
            }
        });

    }

    public void bindStoryInfo() {
        // Fills the header: the background image is loaded from the router's path, and the
        // translated story name is set both in the header and in the collapsed toolbar title.
        String imageUrl = viewState.router.getSurfacePlot();
        PaintActions.loadImageByPath(bgImageTop,
                imageUrl);
        storyNameView.setText(LocalizedImages.getInstance()
                .translate(viewState.router.getStoryName()));
        storyDesView.setText(LocalizedImages.getInstance().translate(viewState.router.getIntroduction()));
        storyDesNameView.setText(LocalizedImages.getInstance()
                .translate(viewState.router.getStoryName()));
    }

    public void resumeStory() {
        bindStoryInfo();
        // The background animates straight away, while slot binding and the book fade-in start 300
        // ms later, matching the color animation's duration; the buttons are set without
        // animation.
        animateBackground(viewState.badgeCount, true);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindStory(viewState.badgeCount);
                animatePageButtons(viewState.badgeCount, false);
                fadeInBook();
            }
        }, 300);
    }

    public void bindPage3(int pageIndex, int bookIndex) {
        // Same flat indexing as the other slots; slot 3 of page 1 maps to source index 7.
        StoryPage page = viewState.router.getStoryPages().get(pageIndex);
        MaterialInfo bookInfo = viewState.router.getSources()
                .get(pageIndex * 4 + bookIndex);
        pageDotView3.setImageResource(currentCoverIds[bookIndex]);
        bookCover4.bind(bookInfo, false, 485, 485);
        pageIndexView4.setText("0" + (bookIndex + 1));
        String content = page.getContents().get(bookIndex);
        // 检查是否包含资源标识符
        if (content.contains("projet_str_")) {
            // 尝试获取本地化文本
            int resourceId = Logger2.getResourceId(BaseApplication.cur(), content);
            if (resourceId != 0) {
                content = BaseApplication.cur().getString(resourceId);
            }
        }
        pageContentView4.setText(content);
    }

    /**
     * 绑定第一本书内容
     */
    public void bindPage0(int pageIndex, int bookIndex) {
        // Slot 0 of each page maps to source index pageIndex*4, so page 0 starts at index 0 and
        // page 1 at index 4.
        StoryPage page = viewState.router.getStoryPages().get(pageIndex);
        MaterialInfo bookInfo = viewState.router.getSources()
                .get(pageIndex * 4 + bookIndex);
        pageDotView1.setImageResource(currentCoverIds[bookIndex]);
        bookCover1.bind(bookInfo, false, 485, 485);
        pageIndexView2.setText("0" + (bookIndex + 1));
        String content = page.getContents().get(bookIndex);
        // 检查是否包含资源标识符
        if (content.contains("projet_str_")) {
            // 尝试获取本地化文本
            int resourceId = Logger2.getResourceId(BaseApplication.cur(), content);
            if (resourceId != 0) {
                content = BaseApplication.cur().getString(resourceId);
            }
        }
        pageContentView1.setText(content);
    }
}
