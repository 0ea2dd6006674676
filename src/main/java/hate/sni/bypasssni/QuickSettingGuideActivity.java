package hate.sni.bypasssni;

/**
 * Shows only the quick setting guide layout, under the settings toolbar.
 */
public final class QuickSettingGuideActivity extends NetworkProfileInfoActivity {
    /**
     * Only the layout differs; toolbar, title and transitions come from the parent.
     */
    @Override
    protected int layout() {
        return R.layout.activity_quick_setting_guide;
    }
}
