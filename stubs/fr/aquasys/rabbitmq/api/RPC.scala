// Stands in for the maker's RabbitMQ RPC library: serves the routes of initRPC() over RabbitMQ with amqp-client.
package fr.aquasys.rabbitmq.api

import java.nio.charset.StandardCharsets.UTF_8

import com.rabbitmq.client._
import com.typesafe.config.ConfigFactory
import play.api.libs.json.{JsValue, Json}

import scala.util.Try

object RoutingStore {
  val RPC_EXCHANGE = "RPC_EXCHANGE"

  /** A connection to the RabbitMQ of the settings (rabbitmq.host, rabbitmq.port). */
  def connect(): Connection = {
    val config = ConfigFactory.load()
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("rabbitmq.host"))
    factory.setPort(config.getInt("rabbitmq.port"))
    factory.newConnection()
  }
}

// The maker's message producer; the service uses none of its members.
trait Producer

trait RPC {

  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[java.lang.Class[_]])])

  /**
   * Connects to the configured RabbitMQ, binds one routing key per route on the exchange, and answers each
   * message on its replyTo queue with the handler's text and the same correlationId.
   */
  def start(): Connection = {
    val (queue, exchange, routes) = initRPC()
    val connection = RoutingStore.connect()
    val channel = connection.createChannel()
    channel.exchangeDeclare(exchange, BuiltinExchangeType.DIRECT)
    channel.queueDeclare(queue, false, false, false, null)
    routes.foreach(route => channel.queueBind(queue, exchange, route._2))
    val handlers = routes.map(route => route._2 -> route._1).toMap
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit = {
        val reply = Try(handlers(envelope.getRoutingKey)(Json.parse(new String(body, UTF_8))))
          .recover { case e => LogUtil.error(s"RPC ${envelope.getRoutingKey} failed: $e"); Json.obj("error" -> 500).toString }.get
        if (properties.getReplyTo != null) {
          val replyProperties = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
          channel.basicPublish("", properties.getReplyTo, replyProperties, reply.getBytes(UTF_8))
        }
      }
    })
    connection
  }
}
