// Stands in for the maker's RabbitMQ library: its static logger.
package fr.aquasys.rabbitmq.api

import play.api.Logger

object LogUtil {
  private val logger = Logger("station")

  def info(message: String): Unit = logger.info(message)

  def error(message: String): Unit = logger.error(message)
}
