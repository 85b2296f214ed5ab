// Stand-in for the gesture-lock library's GestureLockLayout (the 3x3 pattern pad), written from its caller.
package cn.garvidor.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案锁：dotCount × dotCount 个点，手指划过的点按顺序记下（下标从 0 起，按行排列）。
 * 设置模式（{@link #RESET_MODE}）画两次，两次一致即为新密码；验证模式（{@link #VERIFY_MODE}）与答案比较，
 * 每错一次可尝试次数减一，用完时回调 onGestureTryTimesBoundary。
 */
public class GestureLockLayout extends RelativeLayout {

    public static final int RESET_MODE = 0;
    public static final int VERIFY_MODE = 1;

    private static final int DEFAULT_TRY_TIMES = 5;

    private int mDotCount = 3;
    private int mMinCount = 3;
    private int mMode = RESET_MODE;
    private int mTryTimes = DEFAULT_TRY_TIMES;
    private LockViewFactory mFactory;
    private final List<ILockView> mLockViews = new ArrayList<>();
    private final List<Integer> mChoose = new ArrayList<>();
    private List<Integer> mFirstAnswer;
    private final List<Integer> mAnswer = new ArrayList<>();
    private boolean mFinished;
    private float mTouchX = -1;
    private float mTouchY = -1;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnLockResetListener mResetListener;
    private OnLockVerifyListener mVerifyListener;

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(JDLockView.COLOR_TOUCH);
    }

    public void setDotCount(int count) {
        mDotCount = count;
        rebuild();
    }

    public void setMinCount(int count) {
        mMinCount = count;
    }

    public void setMode(int mode) {
        mMode = mode;
        mFirstAnswer = null;
        mTryTimes = DEFAULT_TRY_TIMES;
        resetGesture();
    }

    public void setLockView(LockViewFactory factory) {
        mFactory = factory;
        rebuild();
    }

    /** 答案，形如 List.toString() 的 "[0, 4, 8]" */
    public void setAnswer(String answer) {
        mAnswer.clear();
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        for (String part : answer.replace("[", "").replace("]", "").split(",")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                mAnswer.add(Integer.parseInt(p));
            }
        }
    }

    public int getTryTimes() {
        return mTryTimes;
    }

    public void resetGesture() {
        mChoose.clear();
        mFinished = false;
        mTouchX = mTouchY = -1;
        for (ILockView view : mLockViews) {
            view.onNoFinger();
        }
        invalidate();
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        mResetListener = listener;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        mVerifyListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        mLockViews.clear();
        if (mFactory == null) {
            // 调用方未给点的样式时用默认的 JDLockView
            mFactory = () -> new JDLockView(getContext());
        }
        for (int i = 0; i < mDotCount * mDotCount; i++) {
            ILockView lockView = mFactory.newLockView();
            lockView.onNoFinger();
            mLockViews.add(lockView);
            addView(lockView.getView());
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        int dot = size / (mDotCount * 2);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(dot, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dot, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getWidth() / Math.max(1, mDotCount);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % mDotCount) * cell + (cell - child.getMeasuredWidth()) / 2;
            int top = (i / mDotCount) * cell + (cell - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFinished || mLockViews.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchX = event.getX();
                mTouchY = event.getY();
                int index = hit(mTouchX, mTouchY);
                if (index >= 0 && !mChoose.contains(index)) {
                    mChoose.add(index);
                    mLockViews.get(index).onFingerTouch();
                    if (mVerifyListener != null) {
                        mVerifyListener.onGestureSelected(index);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchX = mTouchY = -1;
                if (!mChoose.isEmpty()) {
                    mFinished = true;
                    finishGesture();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private int hit(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void finishGesture() {
        List<Integer> gesture = new ArrayList<>(mChoose);
        if (mMode == RESET_MODE) {
            if (gesture.size() < mMinCount) {
                markChosen(false);
                if (mResetListener != null) {
                    mResetListener.onConnectCountUnmatched(gesture.size(), mMinCount);
                }
            } else if (mFirstAnswer == null) {
                mFirstAnswer = gesture;
                markChosen(true);
                if (mResetListener != null) {
                    mResetListener.onFirstPasswordFinished(gesture);
                }
            } else {
                boolean match = mFirstAnswer.equals(gesture);
                markChosen(match);
                // 不一致时重新从第一次开始
                mFirstAnswer = null;
                if (mResetListener != null) {
                    mResetListener.onSetPasswordFinished(match, gesture);
                }
            }
        } else {
            boolean success = mAnswer.equals(gesture);
            markChosen(success);
            if (!success) {
                mTryTimes--;
            }
            if (mVerifyListener != null) {
                if (!success && mTryTimes <= 0) {
                    mVerifyListener.onGestureTryTimesBoundary();
                } else {
                    mVerifyListener.onGestureFinished(success);
                }
            }
        }
    }

    private void markChosen(boolean matched) {
        for (int index : mChoose) {
            if (matched) {
                mLockViews.get(index).onFingerUpMatched();
            } else {
                mLockViews.get(index).onFingerUpUnmatched();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View last = null;
        for (int index : mChoose) {
            View view = mLockViews.get(index).getView();
            if (last != null) {
                canvas.drawLine(centerX(last), centerY(last), centerX(view), centerY(view), mLinePaint);
            }
            last = view;
        }
        if (last != null && mTouchX >= 0) {
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }
    }

    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    /** 生成一个点 */
    public interface LockViewFactory {
        ILockView newLockView();
    }

    public interface OnLockResetListener {

        /** 连接的点数少于最小值 */
        void onConnectCountUnmatched(int connectCount, int minCount);

        /** 第一次画完 */
        void onFirstPasswordFinished(List<Integer> answerList);

        /** 第二次画完；match 表示两次一致 */
        void onSetPasswordFinished(boolean match, List<Integer> answerList);
    }

    public interface OnLockVerifyListener {

        /** 选中了一个点 */
        void onGestureSelected(int index);

        /** 画完；success 表示与答案一致 */
        void onGestureFinished(boolean success);

        /** 可尝试次数用完 */
        void onGestureTryTimesBoundary();
    }
}
