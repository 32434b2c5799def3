package qualeren.sharep.update;

public class UpdateChecker {
    public interface OnUpdateListener {
        // directly3g: 新插件已下载, 可立即重新加载
        void onUpdateOk(boolean directly3g);
    }
}
