package com.dratara.game;

/**
 * HTTP通信データを構成するためのクラスです。
 */
public final class QueryBuilder {

    /**
     * 通信データのバイト列です。
     */
    public byte[] bytes;
    /**
     * パラメータ
     */
    private String query;
    /**
     * パラメータ追加用フィールド
     */
    private int length;
    /**
     * 送受信のコマンド
     */
    private String command;

    /**
     * このコンストラクタはPOST送信時に使用します。
     */
    public QueryBuilder() {
        this.command = "";
        this.query = "";
        this.length = 0;
    }

    /**
     * このコンストラクタは通信の受信時に使用します。
     * @param content 送受信先からのクエリのデータ
     */
    public QueryBuilder(String content) {
        this.query = content;
        this.length = content.length();
        this.command = this.getParam("CMD");
    }

    /**
     * コマンドをゲットします。
     * @return 実行されたコマンド
     * @see #setCommand(java.lang.String)
     */
    public final String getCommand() {
        return command;
    }

    /**
     * 送信するリクエストのコマンドを設定します。
     * 例として、"TEST"をコマンドとして設定した場合は、以下のようになります。
     * <code>http://localhost:8080/application?CMD=TEST&DATA=1</code>
     * @param command 送信するリクエストのコマンド
     * @see #getCommand()
     */
    public final void setCommand(String command) {
        this.command = command;
        setParam("CMD", command);
    }

    /**
     * クエリの内容をバイト列に変換して、それを返します。
     * @return クエリのバイト列
     */
    public final byte[] toBytes() {
        return query.getBytes();
    }

    /**
     * クエリに文字列を連結します。
     *
     * @param s 連結する文字列
     */
    public final void append(String s) {
        query += s;
    }

    /**
     * クラスのクエリにパラメータを付加します。
     * ただし既にそのキーが存在する場合は値を置き換えます。
     * @param key パラメータのキー
     * @param value パラメータの値
     */
    public final void setParam(String key, String value) {
        // A key counts as present only as a whole key, as getParam finds it.
        String param = key + "=" + value;
        if (getParam(key) != null) {
            // もし同じキーが既にクエリに含まれている場合は
            // 値のみを置き換える。
            replaceParam(key, value);
        } else {
            // 最初のパラメータならそのまま連結し、
            // それ以外は "&" を付けて連結する。
            if (length == 0) {
                query += param;
                length += param.length();
            } else {
                param = "&" + param;
                query += param;
                length += param.length();
            }
        }
    }

    public final void clear() {
        bytes = null;
        query = "";
        length = 0;
    }

    /**
     * 既存のパラメータを置き換えます。
     * @param key パラメータのキー
     * @param value パラメータの値
     */
    private void replaceParam(String key, String value) {
        // Each pair splits at its first "=" only, so an empty value or a value with "=" is kept.
        String[] pairs = query.split("&");
        String[][] keyValues = new String[pairs.length][2];
        for (int i = 0; i < pairs.length; i++) {
            keyValues[i] = pairs[i].split("=", 2);
        }
        query = "";
        for (int i = 0; i < pairs.length; i++) {
            // Only the pair whose key is key gets the new value.
            if (keyValues[i][0].equals(key)) {
                // キーで値を置き換える。
                keyValues[i][1] = value;
            }
            if (i == pairs.length-1) {
                query += keyValues[i][0] + "=" + keyValues[i][1];
            } else {
                query += keyValues[i][0] + "=" + keyValues[i][1] + "&";
            }
        }
    }

    /**
     * 指定したパラメータのキーが存在するかどうかを確認します。
     * @param key 存在するかどうかを調べるキー
     * @return 存在する場合はtrue
     */
    public final boolean hasParam(String key) {
        // Matches anywhere in the query, values included.
        int start = query.indexOf(key);
        return start != -1;
    }

    /**
     * 指定したパラメータのキーに設定された値をゲットします。
     * @param key 値を調べるキー
     * @return 指定したキーに設定された値
     */
    public final String getParam(String key) {
        int start, end;
        // Finds key as a whole key, at the start or after "&"; e.g. in "CMD=TEST&DATA=1", key "DATA"
        // gives start 9+5=14, end at the end of the string, value "1".
        start = ("&" + query).indexOf("&" + key + "=");
        // 指定されたキーの位置が存在する場合
        if (start != -1) {
            // 引数のキーの位置を求めて、+1する。もしこれをしないと、
            // "="の文字を取得してしまう。
            start = start + key.length() + 1;
            // queryのstartの位置から、&の文字の位置を求める。
            end = query.indexOf("&", start);
            // もし&の文字の位置が無い場合はquery.length()が値となる。
            end = (end < 0 ? query.length() : end);
            // 指定したキーの値を返却する。
            return query.substring(start, end);
        }
        return null;
    }
}
