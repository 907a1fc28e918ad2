/*
 * Holds the state of the open-cabin screen in one MutableStateFlow, exposed read-only as uiState,
 * and moves a result card through WAITING, SUCCESS or FAILURE, and NONE. onOpenCabin sends the
 * cabin service call through RosRepository, and the reply comes back through the serviceResult
 * flow collected in init to onCabinServiceResult. On success that method reports the opened cabin
 * through RobotApiRepository, and in every case it starts a 4-second timer that hides the card.
 * The ROS connection status is also mirrored into the state from init.
 */
package com.misavia.ultrasonic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OpenCabinViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(
        OpenCabinUiState(
            rosStatus = if (RosRepository.isConnected()) Ros.Status.CONNECTED else Ros.Status.CONNECTING
        )
    )
    val uiState: StateFlow<OpenCabinUiState> = _uiState.asStateFlow()

    private var autoHideJob: Job? = null

    init {
        viewModelScope.launch {
            RosRepository.status.collect { status ->
                _uiState.update { it.copy(rosStatus = status) }
            }
        }
        viewModelScope.launch {
            RosRepository.serviceResult.collect { result ->
                if (result.service == Ros.CABIN_SERVICE) {
                    onCabinServiceResult(result.success, result.message)
                }
            }
        }
    }

    /** 用户点击货箱按钮 — 转 WAITING 进入 loading，并发出 service call。 */
    fun onOpenCabin(index: Int) {
        _uiState.update {
            it.copy(
                resultPhase = ResultPhase.WAITING,
                cabinIndex = index,
                notifyFailed = false
            )
        }
        // For example, index 2 sends "CABIN2" with state 1.
        val callId = RosRepository.setCabinState("CABIN$index", 1)
        if (callId == null) {
            // The call could not be sent: treat it as an immediate failure
            // so the card flips to FAILURE without waiting.
            onCabinServiceResult(false, "")
        }
    }

    /** 后端 /set_cabins service call 返回 — 切到 SUCCESS / FAILURE。 */
    internal fun onCabinServiceResult(success: Boolean, message: String) {
        _uiState.update {
            it.copy(
                resultPhase = if (success) ResultPhase.SUCCESS else ResultPhase.FAILURE,
                failureMessage = message
            )
        }
        // 成功 → 上报货箱已开；上报失败则置 notifyFailed
        if (success) {
            // The index comes from the state that onOpenCabin stored, not from the service result.
            val cabin = _uiState.value.cabinIndex
            viewModelScope.launch {
                val res = RobotApiRepository.notifyCabinOpened("CABIN$cabin")
                // Any non-null response counts as a successful report.
                _uiState.update { it.copy(notifyFailed = res == null) }
            }
        }
        scheduleAutoHide()
    }

    /** 4 秒后自动隐藏结果卡片。 */
    private fun scheduleAutoHide() {
        // Restarting the timer gives each new result the full 4 seconds, instead of letting an
        // older timer hide it early.
        autoHideJob?.cancel()
        autoHideJob = viewModelScope.launch {
            delay(4_000)
            _uiState.update { it.copy(resultPhase = ResultPhase.NONE) }
        }
    }

    fun onDismissResult() {
        // Without this cancel, an earlier timer could fire after the next onOpenCabin and reset
        // its WAITING card to NONE.
        autoHideJob?.cancel()
        _uiState.update { it.copy(resultPhase = ResultPhase.NONE) }
    }

    /** 上报失败的提示已经显示过，清掉标志位避免重复弹出。 */
    fun onNotifyFailureShown() {
        _uiState.update { it.copy(notifyFailed = false) }
    }

    override fun onCleared() {
        autoHideJob?.cancel()
    }
}
