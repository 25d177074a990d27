package com.dratara.game;

/**
 * オーディオトラックの 音声設定を行うための補助クラス
 */
final class AudioConfig {

    /**
     * コンストラクタ
     */
    public AudioConfig(
            SoundManager2 parent,
            int sampleRate,
            boolean isStereo,
            int encoding,
            int streamType,
            int bufferSizeInBytes
            ) {
    }
}
