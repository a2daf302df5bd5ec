// The README's example caller, a stand-in for the service's real clients: sends one RPC message over RabbitMQ
// (routing key and JSON body) and prints the reply.
import java.nio.charset.StandardCharsets.UTF_8
import java.util.UUID
import java.util.concurrent.{ArrayBlockingQueue, TimeUnit}

import com.rabbitmq.client._
import fr.aquasys.rabbitmq.api.RoutingStore

object RpcCall {
  def main(args: Array[String]): Unit = {
    val connection = RoutingStore.connect()
    val channel = connection.createChannel()
    val replyQueue = channel.queueDeclare().getQueue
    val correlationId = UUID.randomUUID().toString
    val replies = new ArrayBlockingQueue[String](1)
    channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
        if (properties.getCorrelationId == correlationId) replies.offer(new String(body, UTF_8))
    })
    val properties = new AMQP.BasicProperties.Builder().correlationId(correlationId).replyTo(replyQueue).build()
    channel.basicPublish(RoutingStore.RPC_EXCHANGE, args(0), properties, args.lift(1).getOrElse("{}").getBytes(UTF_8))
    println(Option(replies.poll(30, TimeUnit.SECONDS)).getOrElse("no reply within 30 s"))
    connection.close()
  }
}
