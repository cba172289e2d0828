package app.optimizer.model

/**
 * Title and explanation of the dialog shown when an optimization has finished.
 */
class OptimizerMessage(var title: String, var expalin: String)
