// Stands in for the maker's RabbitMQ library: its injectable logger and its JSON error replies.
package fr.aquasys.rabbitmq.util

import play.api.libs.json.Json

class LogUtil {
  def info(message: String): Unit = fr.aquasys.rabbitmq.api.LogUtil.info(message)

  def error(message: String): Unit = fr.aquasys.rabbitmq.api.LogUtil.error(message)
}

object ErrorUtil {
  def jsonError(message: String, code: Int): String = getJsonError(new LogUtil, message, code)

  def getJsonError(logUtil: LogUtil, message: String, code: Int = 400): String = {
    logUtil.error(message)
    Json.obj("error" -> code).toString
  }
}
