-- Three payments that another application leaves for the example event activity (event 1, consumer 1).
INSERT INTO GCES_EVENT_WORK_ITEM (EVENT_WORK_ITEM_ID, EVENT_ID, CONSUMER_ID, STATUS, DATA_ITEM)
	VALUES (1, 1, 1, 0, '<?xml version="1.0" encoding="UTF-8"?><content><payment>120.50</payment></content>');
INSERT INTO GCES_EVENT_WORK_ITEM (EVENT_WORK_ITEM_ID, EVENT_ID, CONSUMER_ID, STATUS, DATA_ITEM)
	VALUES (2, 1, 1, 0, '<?xml version="1.0" encoding="UTF-8"?><content><payment>75.00</payment></content>');
INSERT INTO GCES_EVENT_WORK_ITEM (EVENT_WORK_ITEM_ID, EVENT_ID, CONSUMER_ID, STATUS, DATA_ITEM)
	VALUES (3, 1, 1, 0, '<?xml version="1.0" encoding="UTF-8"?><content><payment>9.99</payment></content>');
