import controllers.StationController
import play.api.inject.guice.GuiceApplicationBuilder

/**
 * The start: builds the Play application from application.conf (its Database and WSClient come from Play's modules),
 * gets StationController from the injector and serves its routes over RabbitMQ until the process is stopped.
 */
object Main {
  def main(args: Array[String]): Unit = {
    val application = new GuiceApplicationBuilder().build()
    application.injector.instanceOf[StationController].start()
  }
}
