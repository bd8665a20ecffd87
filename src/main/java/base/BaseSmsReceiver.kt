package base

/**
 * Base of the receiver of one-time codes read from SMS (SmsRetriever); its members are injected as
 * BaseReceiver injects them.
 */
abstract class BaseSmsReceiver : BaseReceiver()
