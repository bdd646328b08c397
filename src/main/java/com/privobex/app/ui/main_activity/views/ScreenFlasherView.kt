package com.privobex.app.ui.main_activity.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToLong

class ScreenFlasherView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        const val CLEAR_COLOR = 0x00000000
    }

    init {
        setBackgroundColor(CLEAR_COLOR)
    }

    /**
     * Returning false means the view never consumes touches, so they go on to the views beneath
     * it.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Uses the main looper, so every delayed step changes the background on the UI thread.
     */
    val hdlr: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending steps so that flashing stops once the view is detached.
        hdlr.removeCallbacksAndMessages(null)
    }

    data class Request(
            val color: Int,  //0xAARRGGBB
            val flashDuration: Double,  //in seconds
            val pauseDuration: Double,  //in seconds
            val count: Int
    ) {
        companion object
    }

    class QueuedRequest(val req: Request) {
        var flashesDone: Int = 0
        var lit: Boolean = false
    }

    var running: Boolean = false
    var requestsQueue: MutableList<QueuedRequest> = mutableListOf()

    /**
     * Each flash takes two steps, on and then off. For example, count 2 with flashDuration 0.2 and
     * pauseDuration 0.3 gives on 200 ms, off 300 ms, on 200 ms, then off and 900 ms before the
     * next request.
     */
    fun flashStep() {
            // Хендлер одновременно гарантирует, что изменение цвета экрана всегда произойдёт в UI-треде
            running = true
            // An empty queue ends the loop without reposting.
            if (requestsQueue.size == 0) {
                running = false
            } else {
                // Первое задание берется из очереди
                val queued: QueuedRequest = requestsQueue[0]
                val r = queued.req
                // With count 0 or less, the colour is left unchanged and the request is dropped at
                // once, but the long pause still follows.
                if (queued.flashesDone < r.count) {
                    val l = queued.lit

                    // Задание считается выполненным при переводе вспышки из светлого состояния в темное
                    if (l) queued.flashesDone++

                    // Инвертирование состояния вспышки
                    queued.lit = !l

                    // Непосредственное изменение цвета экрана. Либо цвет вспышки, либо очищение экрана
                    setBackgroundColor(if (l) CLEAR_COLOR else r.color)
                }

                // Если это задание оказалось последним, он убирается из очереди
                if (queued.flashesDone >= r.count) requestsQueue.removeAt(0)

                // Расчет задержки на цикл, с которой работает данная функция
                val delay: Double = when {
                    queued.lit -> // включен цвет
                        r.flashDuration
                    queued.flashesDone >= r.count -> { // последняя пауза - очень длинная
                        r.pauseDuration * 3
                    }
                    else -> // обычная пауза между вспышками
                        r.pauseDuration
                }

                // Нет никакой привязки к FPS - все детерминированно
                val delayLong = (delay * 1000).roundToLong()
                hdlr.postDelayed(::flashStep, delayLong)
            }

        }
}
