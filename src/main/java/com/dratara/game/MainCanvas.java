/*
 * Game SurfaceView that creates and owns the game thread, key state, sprite pool, audio, save
 * data, network client and two back buffers, several of them in static fields shared with the rest
 * of the program. The constructor builds these objects and reads or seeds the save record;
 * initLayout later fixes the logical screen and makes the buffers that surfaceChanged hands to the
 * thread. Surface callbacks start, resume or stop the GameThread depending on
 * MainGame.lifecycleState, touches are scaled into logical coordinates and queued on touchHandler,
 * and dialog and parameter requests are posted to the UI thread. release frees everything once,
 * until initLayout sets ready again.
 */
package com.dratara.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 全てのゲーム内処理はこの描画クラスに依存しています。
 */
public class MainCanvas extends SurfaceView implements SurfaceHolder.Callback
{

    /**
     * 実際の画面サイズ
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * ゲームの論理解像度
     */
    public static int gameWidth;
    public static int gameHeight;
    /**
     * 論理解像度の半分
     */
    public static int halfWidth;
    public static int halfHeight;
    /**
     * ゲーム内容を再生するためのスレッドのインスタンス
     * @see com.dratara.game.GameThread
     */
    public static GameThread gameThread;
    /**
     * DB本体のインスタンス
     * @see com.dratara.game.DbHelper
     */
    public static DbHelper dbHelper;
    /**
     * リソース用データ切り替え
     */
    public ResourcePool resourcePool;
    /**
     * DBデータの保持クラス
     * @see DbHelper#readSave(SaveData)
     * @see DbHelper#writeSave(SaveData)
     */
    public static SaveData settings;
    /**
     * リソースが解放可能かどうか
     */
    private boolean ready = true;
    /**
     * コントローラー操作の状態取得用クラス
     */
    public KeyBoard inputState;
    /**
     * より上位の代理コンテキスト。MainGameクラスからきています。
     * @see MainGame
     */
    public MainGame game;
    /**
     * より上位の代理コンテキスト
     */
    public Context context;
    /**
     * テクスチャー配置用クラス
     */
    public SpriteManager pool;
    /**
     * 音声再生用クラス
     */
    public SoundManager2 audio;
    /**
     * Ｘ／Ｙ軸倍率
     */
    private float scaleX, scaleY;
    private SurfaceHolder holder;
    Scene touchHandler;
    // dialog data. Used since dialogs can only be displayed in the main thread
    /**
     * ダイアログのタイトル
     */
    public String dialogTitle;
    /**
     * ダイアログのメッセージ
     */
    public String dialogMessage;
    /**
     * 非同期をサポートするための、バックバッファ。(第一バッファ）
     */
    public Graphics bufferA;
    /**
     * 非同期をサポートするための、バックバッファ。(第二バッファ）
     */
    public Graphics bufferB;
    /**
     * 読み込んだ画像の登録先
     */
    public BitmapManager bitmapManager;
    /**
     * 通信用クラス
     */
    public NetClient netClient = null;
    /**
     * 遷移したいURL
     */
    public String updateUrl;//遷移するシーンのURL
    /**
     * アプリケーションのバージョン
     */
    public String version = "1.0.0";

    static
    {
        new Random(System.currentTimeMillis());
        new Random();
    }

    /**
     * コンストラクタ
     */
    public MainCanvas(Context pContext, AttributeSet pAttributeSet, MainGame gameInstance)
    {
        super(pContext, pAttributeSet);
        context = pContext;
        game = gameInstance;

        SurfaceHolder h = getHolder();
        h.addCallback(this);
        holder = h;

        // settings, dbHelper and gameThread are static, so building a second canvas replaces the
        // objects every other reader of these fields sees.
        settings = new SaveData();
        inputState = new KeyBoard();
        gameThread = new GameThread(getHolder(), this);

        pool = new SpriteManager();
        new RandomHolder();
        audio = new SoundManager2(context, gameThread);

        dbHelper = new DbHelper(context);
        // The database stays open only for the save read and write below; it is closed after the
        // try even when reading throws.
        dbHelper.open();
        version = context.getString(com.gh.mosquito.R.string.app_ver);

        try
        {
            // A readSave result of 0 is taken as no saved record, so defaults of value 1 and level
            // and stage 0 are written back; any exception is only logged and construction goes on.
            if (dbHelper.readSave(settings) == 0)
            {
                Log.d("View", "db init");
                settings.value = 1f;
                settings.level = settings.stage = 0;
                dbHelper.writeSave(settings);
            }
        } catch (Exception ex)
        {
            Logger.getLogger(MainCanvas.class.getName()).log(Level.SEVERE, null, ex);
        }

        dbHelper.database.close();
        netClient = new NetClient(game);

        this.setDrawingCacheEnabled(true);

        Log.d(this.toString(), "INIT ");
    }

    /**
     * 何もしない
     */
    public void setDisplay(Display d)
    {
    }

    /**
     * ダイアログ表示のエミュレート
     * @param dialogId ダイアログのID
     * @param aTitle タイトル
     * @param aMessage 本文
     */
    public final void showDialog(int dialogId, String aTitle, String aMessage)
    {
        // ダイアログのデータを記憶
        dialogTitle = aTitle;
        dialogMessage = aMessage;
        // The title and message are stored before posting so they are in place when the runnable
        // runs on the UI thread; a second call before then overwrites them.
        game.runOnUiThread(new DialogRunnable(this, dialogId));
    }

    /**
     * UIスレッドでパラメータを渡す
     */
    public final void postParam(String key, String value)
    {
        game.runOnUiThread(new ParamRunnable(this, key, value));
    }

    /**
     * サーフェス生成時に状態を初期化
     */
    public void surfaceCreated(SurfaceHolder Holder)
    {
        Log.d(this.toString(), "Create");
        // Resetting lifecycleState to 0 is what lets the following surfaceChanged start or resume
        // the game thread.
        MainGame.lifecycleState = 0;
    }

    /**
     * このエミュレータ型のスレッドを再度生成
     */
    public void surfaceChanged(SurfaceHolder Holder, int format,
            int w, int h)
    {
        //現在の状態が画面初回生成だったら
        Log.d(this.toString(), "Change" + MainGame.lifecycleState);
        if (MainGame.lifecycleState == 0)
        {

            if (gameThread == null)
            {
                gameThread = new GameThread(getHolder(), this);
            } else
            {
                // A live thread is only resumed when paused, and the method returns without
                // reassigning buffers; a finished Java thread cannot be started again, so a dead
                // one is replaced by a new GameThread.
                if (gameThread.isAlive())
                {
                    if (gameThread.paused)
                    {
                        gameThread.resumeGame();
                        gameThread.setRunning(true);
                    }
                    return;
                } else
                {
                    gameThread = null;
                    gameThread = new GameThread(getHolder(), this);
                }
            }
            // Buffers come from initLayout: bufferA becomes the thread's buffer and bufferB its
            // renderer.
            gameThread.buffer = bufferA;
            gameThread.renderer = bufferB;

            if (gameThread.paused)
            {
                gameThread.resumeGame();
                gameThread.setRunning(true);
                gameThread.start();
                gameThread.clearCaches();
            } else
            {
                // A new thread that is not yet running is started and re-entered at its
                // currentEvent before its caches are cleared.
                if (!gameThread.running)
                {
                    gameThread.setRunning(true);
                    gameThread.start();
                    gameThread.setEvent(gameThread.currentEvent);
                    gameThread.clearCaches();
                } else
                {
                    System.out.println("what????");
                    gameThread.resumeGame();
                }
            }
        }
    }

    /**
     * このエミュレータ型を停止
     */
    public void surfaceDestroyed(SurfaceHolder Holder)
    {
        Log.d(this.toString(), MainGame.lifecycleState + "__Destroy" + gameThread);
        // retry is set false on both the success and the exception path, so the loop body runs
        // once.
        boolean retry = true;
        while (retry)
        {
            try
            {
                if (gameThread != null)
                {
                    if (gameThread.isAlive())
                    {
                        // Clearing running asks the thread loop to end; join below then waits for
                        // it.
                        gameThread.running = false;
                        System.gc();
                        Log.d(this.toString(), "thread close" + gameThread);
                    }
                    if (gameThread.isAlive())
                    {
                        System.out.println("th live!!!. ^^;");
                    } else
                    {
                        gameThread.running = false;
                        System.gc();
                        Log.d(this.toString(), "thread close" + gameThread);
                    }
                }
                gameThread.join();
                retry = false;
            } catch (Exception ex)
            {
                // A null gameThread makes join throw and lands here; in every path finally clears
                // the field, so the next surfaceChanged builds a fresh thread.
                gameThread = null;
                retry = false;
            } finally
            {
                gameThread = null;

            }
        }
    }

    /**
     * リソースの開放
     */
    public final void release()
    {
        if (ready)
        {
            if (gameThread != null){
                gameThread.endScene();
            }
            if (touchHandler != null)
            {
                touchHandler.release();
            }
            touchHandler = null;
            if (pool != null)
            {
                // Slots 0 to 99 of the sprite pool and their buttons are cleared before the pool
                // itself is dropped.
                for (int i = 0; i < 100; i++)
                {
                    pool.clearEntry(i);
                    pool.buttons[i] = null;
                }
                pool.touchLocked = false;
                pool = null;
            }
            // pool, audio and netClient are created only in the constructor, so after release they
            // stay null for this canvas; only the buffers come back through initLayout.
            if (audio != null)
            {
                audio.release();
                audio = null;
            }
            if (netClient != null)
            {
                netClient.reset();
                netClient = null;
            }

            if (bufferA != null)
            {
                bufferA.release();
            }
            bufferA = null;
            if (bufferB != null)
            {
                bufferB.release();
            }
            bufferB = null;
            ready = false;
        }
    }

    /**
     * 画面サイズから倍率を求め、描画バッファを初期化する
     */
    public final void initLayout()
    {
        System.gc();
        // Reads the real size from the root layout, so this must run after that layout has been
        // measured.
        viewWidth = game.rootLayout.getWidth();
        viewHeight = game.rootLayout.getHeight();

        //後で調べる 480*800？
        gameWidth = viewWidth;
        gameHeight = viewHeight;
        // The logical size is fixed at 480 by 800 whatever the view size; the view size only feeds
        // the scale.
        gameWidth = 480;
        gameHeight = 800;

        Log.d("init", viewWidth + " " + viewHeight);

        scaleX = scaleY = 1;
        // Scale is view size over logical size, e.g. a 720 by 1280 view gives scaleX 1.5 and
        // scaleY 1.6, with halfWidth 240 and halfHeight 400.
        scaleX = (float) viewWidth / gameWidth;
        scaleY = (float) viewHeight / gameHeight;

        halfWidth = gameWidth / 2;
        halfHeight = gameHeight / 2;
        //---------------------------
        bufferA = new Graphics(new Canvas(), 0, 0, gameWidth, gameHeight);
        bufferB = new Graphics(new Canvas(), 0, 0, gameWidth, gameHeight);

        bufferA.setContext(context);
        bufferB.setContext(context);
        resourcePool = new ResourcePool(bufferA);
        bitmapManager = new BitmapManager();
        ready = true;
        setFocusable(true);
    }

    /**
     * 画面のリサイズ
     * @param w 新しい画面サイズの横幅
     * @param h 新しい画面サイズの縦幅
     */
    public final void onResize(int w, int h)
    {
        viewWidth = w;
        viewHeight = h;
        // Only the scale follows the new size; gameWidth and gameHeight keep the values initLayout
        // set.
        scaleX = (float) viewWidth / gameWidth;
        scaleY = (float) viewHeight / gameHeight;
        Log.d(this.toString(), w + "_INIT_" + h);
    }

    /**
     * タッチイベントを論理座標に変換してシーンへ渡す。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Dividing by the scale maps screen pixels to logical ones, e.g. with scaleX 1.5 a touch
        // at x 300 becomes 200; the action code is passed on unchanged.
        int x = (int) (event.getX() / scaleX);
        int y = (int) (event.getY() / scaleY);
        // count rises for every event, even when no touchHandler is set to receive it.
        inputState.count++;
        if (touchHandler != null)
        {
            touchHandler.commands.add(new TouchEvent(event.getAction(), x, y));
        }
        return true;
    }
}
